package com.pelvenex.keyboardchangelib;

public final class R {
	
	/**
	 * Disable the instantiation
	 */
	private R() {
	}
	
	/**
	 * The string resources
	 */
	public static final class string {
		
		public static final int app_name = 0x7f080000;
		
		/**
		 * Disable the instantiation
		 */
		private string() {
		}
	}
}
