/*
 * Holds task constants: four zero-padded String codes, stored as text so their leading zeros stay,
 * and integer task types from 0 to 4, plus TASK_TYPE_ALL as -1.
 */
package com.renvonor.jysstore.constants;

public class TaskMatch {
	public final static String TASK_COMPLETE_INFO="00002";
	public final static String TASK_MATCH_PHONE="00001";
	public final static String TASK_MATCH_PLATFORM="00004";
	public final static String TASK_MATCH_QQ="00005";
	public final static int TASK_TYPE_ALL=-1;
	public final static int TASK_TYPE_NEW=0;
	public final static int TASK_TYPE_WEN=1;
	public final static int TASK_TYPE_XIAOFEI=2;
	public final static int TASK_TYPE_PAIZHAO=3;
	public final static int TASK_TYPE_SHANGJIA=4;
}
