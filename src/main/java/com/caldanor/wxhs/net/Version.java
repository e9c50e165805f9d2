/*
 * Lists API version path segments. toString returns the segment: V12 gives "/api/v12", but V1
 * gives "/v1" without the /api prefix.
 */
package com.caldanor.wxhs.net;

/**
 * @Description:
 *	接口版本号
 */
public enum Version {
	V1("/v1"),
	V10("/api/v10"),
	V11("/api/v11"),
	V12("/api/v12"),
	V13("/api/v13"),
	V20("/api/v20"),
	V23("/api/v23"),
	V30("/api/v30"),
	V31("/api/v31"),
	V32("/api/v32"),
	V34("/api/v34");

	private String value;

	private Version(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
