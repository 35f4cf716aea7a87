package library.main.general;

import java.lang.reflect.Method;

/**
 * A method and the arguments to call it with.
 */
public class MethodParameter {
	private Method method;
	private Object[] parameter;

	public MethodParameter() {
	}

	public void setMethod(Method method, Object[] parameter) {
		this.method = method;
		this.parameter = parameter;
	}

	public Method getMethod() {
		return method;
	}

	public Object[] getParameter() {
		return parameter;
	}
}
