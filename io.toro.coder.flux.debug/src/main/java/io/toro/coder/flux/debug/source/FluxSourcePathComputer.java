package io.toro.coder.flux.debug.source;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.debug.FluxDebugConstants;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputer;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

public class FluxSourcePathComputer implements ISourcePathComputer {

	@SuppressWarnings("deprecation")
	@Override
	public ISourceContainer[] computeSourceContainers(final ILaunchConfiguration configuration,
			final IProgressMonitor monitor) throws CoreException {

		// Get the root path of the service file, this should be the root file
		// path within the top level project
		final String fullServicePath = configuration.getAttribute("io.toro.coder.debug.servicePath", "");
		final IPath path = new Path(fullServicePath);
		// Lookup is rooted at the namespace root of the configured service path, not at the
		// service file itself.
		final String servicePath = CoderResourceUtil.getNamespaceRoot(path);

		// Find the container of the service, could be a project, folder, or if
		// none of those is found will result in the entire workspace being
		// searched
		ISourceContainer sourceContainer = null;
		// findMember returns null when no resource exists at that path, which triggers the
		// workspace fallback below.
		final IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(servicePath);
		if (resource != null && resource instanceof IContainer) {
			final IContainer container = (IContainer) resource;
			if (container.getType() == IResource.PROJECT) {
				// Referenced projects are not searched. The relative a/b/Main.flux name from the
				// participant is resolved against this project.
				sourceContainer = new ProjectSourceContainer((IProject) container, false);
			} else if (container.getType() == IResource.FOLDER) {
				// Subfolders are not searched as separate roots; the participant's slash-separated
				// name is resolved relative to this folder.
				sourceContainer = new FolderSourceContainer(container, false);
			}
		}

		// If no container was found default to the entire workspace
		if (sourceContainer == null) {
			// This fallback also covers a path that resolves to a file or to any container that is
			// neither a project nor a folder.
			sourceContainer = new WorkspaceSourceContainer();
		}

		return new ISourceContainer[] { sourceContainer };
	}

	@Override
	public String getId() {
		return FluxDebugConstants.ID_FLUX_SOURCE_PATH_COMPUTER;
	}

}
