/*
 * Serializable holder bundling a parsed ServiceReturn, a list of result records and a success flag
 * that starts false. Its accessors only store and return the values, with no checks or copies.
 */
package library.main.service;

import java.io.Serializable;
import java.util.List;

public class DataReturn implements Serializable {
	private ServiceReturn serviceReturn;
	private List<AbstractReturnData> data;
	private boolean success = false;

	public ServiceReturn getServiceReturn() {
		return serviceReturn;
	}

	public void setServiceReturn(ServiceReturn serviceReturn) {
		this.serviceReturn = serviceReturn;
	}

	public List<AbstractReturnData> getData() {
		return data;
	}

	public void setData(List<AbstractReturnData> data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
