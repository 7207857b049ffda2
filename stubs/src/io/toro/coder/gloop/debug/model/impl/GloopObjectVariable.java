package io.toro.coder.gloop.debug.model.impl;

import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.gloop.debug.model.GloopVariable;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * Stand-in for the host IDE's variable of a variable model: one class for objects (maps), arrays
 * (lists) and leaves, which is its own value. Children are named by key, array elements [0], [1]...
 * Leaves can be edited: the new value goes into the model and a CONTENT event is fired.
 */
public class GloopObjectVariable extends DebugElement implements GloopVariable, IValue {

	private final GloopVariable owner;
	private final Object key;
	private Object model;
	private IVariable[] children;

	public GloopObjectVariable(CoderDebugTarget debugTarget, GloopVariable owner, GloopModel model) {
		this(debugTarget, owner, "", model);
	}

	private GloopObjectVariable(CoderDebugTarget debugTarget, GloopVariable owner, Object key, Object model) {
		super(debugTarget);
		this.owner = owner;
		this.key = key;
		this.model = model;
	}

	public Object getModel() {
		return model;
	}

	@Override
	public GloopVariable getOwner() {
		return owner;
	}

	@Override
	public void update(GloopVariable other) {
		model = ((GloopObjectVariable) other).model;
		children = null;
	}

	@Override
	public CoderDebugTarget getCoderDebugTarget() {
		return (CoderDebugTarget) getDebugTarget();
	}

	@Override
	public String getModelIdentifier() {
		return getDebugTarget().getModelIdentifier();
	}

	@Override
	public IValue getValue() {
		return this;
	}

	@Override
	public String getName() {
		return key instanceof Integer ? "[" + key + "]" : (String) key;
	}

	@Override
	public String getReferenceTypeName() {
		return model == null ? "null" : model.getClass().getSimpleName();
	}

	@Override
	public boolean hasValueChanged() {
		return false;
	}

	@Override
	public String getValueString() {
		return String.valueOf(model);
	}

	@Override
	public boolean isAllocated() {
		return true;
	}

	@Override
	public IVariable[] getVariables() {
		if (children == null) {
			List<IVariable> variables = new ArrayList<>();
			if (model instanceof Map) {
				((Map<?, ?>) model).forEach((name, value) -> variables.add(child(name, value)));
			} else if (model instanceof List) {
				List<?> elements = (List<?>) model;
				for (int i = 0; i < elements.size(); i++) {
					variables.add(child(i, elements.get(i)));
				}
			}
			children = variables.toArray(new IVariable[0]);
		}
		return children;
	}

	private GloopObjectVariable child(Object childKey, Object value) {
		return new GloopObjectVariable(getCoderDebugTarget(), this, childKey, value);
	}

	@Override
	public boolean hasVariables() {
		return getVariables().length > 0;
	}

	@Override
	public boolean supportsValueModification() {
		return !(model instanceof Map || model instanceof List);
	}

	@Override
	public boolean verifyValue(String expression) {
		return true;
	}

	@Override
	public boolean verifyValue(IValue value) {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(String expression) {
		Object holder = ((GloopObjectVariable) owner).model;
		if (holder instanceof List) {
			((List<Object>) holder).set((Integer) key, expression);
		} else {
			((Map<Object, Object>) holder).put(key, expression);
		}
		model = expression;
		fireEvent(new DebugEvent(this, DebugEvent.MODEL_SPECIFIC, DebugEvent.CONTENT));
	}

	@Override
	public void setValue(IValue value) throws DebugException {
		setValue(value.getValueString());
	}
}
