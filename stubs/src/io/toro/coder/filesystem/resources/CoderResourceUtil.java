package io.toro.coder.filesystem.resources;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for the host IDE's resource helpers: a file's namespace is its project-relative path
 * without extension, dot-separated.
 */
public final class CoderResourceUtil {

	private CoderResourceUtil() {
	}

	public static String getNamespace(IResource resource) {
		return resource.getProjectRelativePath().removeFileExtension().toString().replace('/', '.');
	}

	public static String getNamespaceRoot(IPath path) {
		return path.uptoSegment(1).makeAbsolute().toString();
	}
}
