package com.callavo.pascal.sketch.util;

/**
 * Interface implemented by classes wishing to 
 * undo changes applied to a model.
 * 
 * Todo, handle deep nesting of transactions.
 * 
 *
 */
public interface IEditListener {
	/**
	 * Each beginEdit call is expected to be matched by one endEdit call.
	 */
	void beginEdit();
	void endEdit();
	/**
	 * 
	 * @param edit the information needed to undo a change
	 */
	void addEdit(IEdit edit);


}
