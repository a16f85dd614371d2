package com.belvirex.slot.slotmachines.util;

/**
 * The result of an in-app billing operation: a response code from the billing service (0 is
 * success) or one of IabHelper's own negative codes, and a message that names the code.
 */
public class IabResult {
	private int m_response;
	private String m_message;

	public IabResult(int response, String message) {
		m_response = response;
		m_message = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return m_response;
	}

	public String getMessage() {
		return m_message;
	}

	public boolean isSuccess() {
		return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
