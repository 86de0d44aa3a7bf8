/*
 * Reports a bitmap's pixel byte count to the Dalvik runtime as freed external memory, reaching the
 * runtime's tracking methods through reflection. The inner helper looks those methods up once,
 * when it is constructed. If any lookup fails, all of its handles stay null and each tracking call
 * returns false without doing anything.
 */
package com.renvatra.abstract_game.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapsStorage {
	
		
			private VMRuntimeHack runtime = new VMRuntimeHack();
		
			void hackBitmap(Bitmap bitmap) {
				if ( bitmap != null ) {
					// The size is row stride in bytes times row count; for example, 400 bytes per
					// row and 300 rows reports 120000 bytes.
					runtime.trackFree(bitmap.getRowBytes() * bitmap.getHeight());
				}
		
			}
		
			class VMRuntimeHack {
				/**
				 * These three are either all set or all null, so the tracking methods test only
				 * runtime before invoking.
				 */
				private Object runtime = null;
				private Method trackAllocation = null;
				private Method trackFree = null;
		
				public VMRuntimeHack() {
					boolean success = false;
					try {
						Class<?> cl = Class.forName("dalvik.system.VMRuntime");
						Method getRt = cl.getMethod("getRuntime", new Class[0]);
						runtime = getRt.invoke(null, new Object[0]);
						trackAllocation = cl.getMethod("trackExternalAllocation",
								new Class[] { long.class });
						trackFree = cl.getMethod("trackExternalFree",
								new Class[] { long.class });
						success = true;
					} catch (ClassNotFoundException | SecurityException
							| IllegalArgumentException | NoSuchMethodException
							| IllegalAccessException | InvocationTargetException e) {
						e.printStackTrace();
					}
		
					// Clearing every handle on failure stops a partial lookup from being used,
					// such as one where the runtime was found but a method was missing.
					if (!success) {
						Log.i("VMRuntime hack", "VMRuntime hack does not work!");
						runtime = null;
						trackAllocation = null;
						trackFree = null;
					}
				}
		
				/**
				 * Returns the runtime's Boolean answer when it gives one, true when the call
				 * returns anything else, and false when reflection throws or the lookup never
				 * succeeded.
				 */
				public boolean trackAlloc(long size) {
					if (runtime == null) {
						return false;
					}
					boolean res = true;
					try {
						Object retValue = trackAllocation.invoke(runtime,
								new Object[] { size });
						if (retValue instanceof Boolean) {
							res = ((Boolean) retValue).booleanValue();
						}
					} catch (IllegalArgumentException | IllegalAccessException
							| InvocationTargetException e) {
						res = false;
					}
					return res;
				}
		
				/**
				 * Follows the same result rules as trackAlloc, but for the free call.
				 */
				public boolean trackFree(long size) {
					if (runtime == null) {
						return false;
					}
					boolean res = true;
					try {
						Object retValue = trackFree.invoke(runtime,
								new Object[] { size });
						if (retValue instanceof Boolean) {
							res = ((Boolean) retValue).booleanValue();
						}
					} catch (IllegalArgumentException | IllegalAccessException
							| InvocationTargetException e) {
						res = false;
					}
					return res;
				}
			}
}
