/*
 * Holds the single result code of a reply; toString prints it, e.g. code 1 gives "DPResult
 * [code=1]".
 */
package com.evvovik.data;

/**
 * The result block of every reply: code 1 means success (2 also means "already collected" for
 * cards).
 */
public class DPResult {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "DPResult [code=" + code + "]";
	}
}
