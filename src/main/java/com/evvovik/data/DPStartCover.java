package com.evvovik.data;

/**
 * Start cover reply (funid 11), shaped like DPStartCover2.
 */
public class DPStartCover extends DPStartCover2 {
}
