/*
 * Holds one static lock object that ContactsDBManager synchronizes each public method on.
 */
package com.caldanor.wxhs.db;

public class ScheduleDBManager {

    static Object synchronizedObject = new Object();

}
