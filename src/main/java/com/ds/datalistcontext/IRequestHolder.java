/*
 * Lets a view receive the handler that its request clicks go to.
 */
package com.ds.datalistcontext;

public interface IRequestHolder {
	public void setRequestHandler(IRequestHandler handler);
}
