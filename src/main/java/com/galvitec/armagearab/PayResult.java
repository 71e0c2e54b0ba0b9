/*
 * Wraps the payment SDK's raw result map, reading its two entries once, at construction, into
 * final fields.
 */
package com.galvitec.armagearab;

import java.util.Map;

/**
 * The payment SDK's result map: "resultStatus" is the status code, "result" the result text.
 */
public class PayResult {
	private final String resultStatus;
	private final String result;

	public PayResult(Map<String, String> rawResult) {
		// A key missing from the map leaves its field null; all other entries are ignored.
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
