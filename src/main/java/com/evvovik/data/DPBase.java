/*
 * Base for parsed server replies: holds the DPResult shared by every subclass, set and read
 * through its accessors.
 */
package com.evvovik.data;

public class DPBase {

    private DPResult result;
    
    public DPBase(){

    }

    public DPResult getResult() {
        return result;
    }

    public void setResult(DPResult result) {
        this.result = result;
    }

	@Override
	public String toString() {
		return "DPBase [result=" + result + "]";
	}
    
    
}
