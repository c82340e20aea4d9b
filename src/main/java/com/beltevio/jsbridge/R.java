package com.beltevio.jsbridge;

/**
 * 系统根据app中的资源生成此类，用以管理资源
 *
 */
public final class R {

	private R() {
	}

	public static final class string {

		private string() {
		}

		public static final int app_name = 2131755100;

	}
}
