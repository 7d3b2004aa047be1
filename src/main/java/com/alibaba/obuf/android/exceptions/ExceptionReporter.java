/*
 * Routes error reports, tagged by kind, either to a printer set through setPrinter or, when none
 * is set, into a RuntimeException thrown at the caller.
 */
package com.alibaba.obuf.android.exceptions;

public class ExceptionReporter {

	public static interface ExceptionReporterPrinter{
		void print(String str, Exception e);
	}
	
	/**
	 * Shared by all callers; while it is null every report throws, and once set a report only
	 * prints and returns, so the calling code carries on.
	 */
	private static ExceptionReporterPrinter printer;
	
	private static void report(String str, Exception e){
		if(printer != null){
			printer.print(str, e);
		}
		else if(e != null){
			throw new RuntimeException(str, e);
		}
		else{
			throw new RuntimeException(str);
		}
	}
	
	public static void onDefineException(String str, Exception e){
		report("[define exception] " + str, e);
	}
	
	public static void onIOException(String str, Exception e){
		report("[io exception] " + str, e);
	}
	
	public static void onInvalidParamsException(String str, Exception e){
		report("[invalid params exception] " + str, e);
	}
	
	public static void onParseException(String str, Exception e){
		report("[parse exception] " + str, e);
	}
	
	/**
	 * @param printer the printer to set
	 */
	public static void setPrinter(ExceptionReporterPrinter printer) {
		ExceptionReporter.printer = printer;
	}
}
