/*
 * Maps a heading in degrees to one of eight 45-degree sectors and returns a resource id: a
 * status-specific marker icon or a compass label string. Both methods use the same bounds, where a
 * sector centred on c covers (c-22.5, c+22.5], and north covers 0 to 22.5 plus anything above
 * 337.5. Because course is an int, it never equals a .5 bound, so no value sits on a boundary.
 */
package com.fw.gps.util;

import com.fw.ztx.R;

public class DirectionHelper {

	/**
	 * 获得方向图标
	 * 
	 * @param course
	 *            方向
	 * @param status
	 *            状态（为0、3、4则返回离线图标；为1则返回行驶图标；其他返回在线图标）
	 * @return 图标资源 id
	 */
	public static int getDirectionIcon(int course, int status) {
	  
		// Status 0, 3 or 4 selects the offline set, 1 selects driving, and any other value selects
		// online. For example, course 100 with status 1 passes 67.5 < 100 <= 112.5 and gives
		// driving_90. A negative course fails every test and falls through to the 315 icon.
		return status == 3||status==0||status==4 ? //离线
				(course >= 0 && course <= 22.5) || 
				course > 337.5 ? R.drawable.offline_0 : 
					(course > 22.5 && course <= 67.5) ? R.drawable.offline_45 : 
						(course > 67.5 && course <= 112.5) ? R.drawable.offline_90 : 
							(course > 112.5 && course <= 157.5) ? R.drawable.offline_135 : 
								(course > 157.5 && course <= 202.5) ? R.drawable.offline_180 : 
									(course > 202.5 && course <= 247.5) ? R.drawable.offline_225 : 
										(course > 247.5 && course <= 292.5) ? R.drawable.offline_270 : R.drawable.offline_315
				:status==1 ? //行驶
						(course >= 0 && course <= 22.5) || 
						course > 337.5 ? R.drawable.driving_0 : 
							(course > 22.5 && course <= 67.5) ? R.drawable.driving_45 : 
								(course > 67.5 && course <= 112.5) ? R.drawable.driving_90 : 
									(course > 112.5 && course <= 157.5) ? R.drawable.driving_135 : 
										(course > 157.5 && course <= 202.5) ? R.drawable.driving_180 : 
											(course > 202.5 && course <= 247.5) ? R.drawable.driving_225 : 
												(course > 247.5 && course <= 292.5) ? R.drawable.driving_270 : R.drawable.driving_315 :
															//在线
				(course >= 0 && course <= 22.5) || 
				course > 337.5 ? R.drawable.online_0 : 
					(course > 22.5 && course <= 67.5) ? R.drawable.online_45 : 
						(course > 67.5 && course <= 112.5) ? R.drawable.online_90 : 
							(course > 112.5 && course <= 157.5) ? R.drawable.online_135 : 
								(course > 157.5 && course <= 202.5) ? R.drawable.online_180 : 
									(course > 202.5 && course <= 247.5) ? R.drawable.online_225 : 
										(course > 247.5 && course <= 292.5) ? R.drawable.online_270 : R.drawable.online_315;

	}

	/**
	 * 根据方向角度获取文字描述的方向
	 * 
	 * @param course
	 *            方向角度
	 * @return 方向文字资源 id
	 */
	public static int getCourseName(int course) {
		// Uses the same sector tests as getDirectionIcon. For example, 200 lies in (157.5, 202.5]
		// and gives course_S, and 338 is above 337.5 and gives course_N.
		return (course >= 0 && course <= 22.5) || course > 337.5 ? R.string.course_N : (course > 22.5 && course <= 67.5) ? R.string.course_EN : (course > 67.5 && course <= 112.5) ? R.string.course_E : (course > 112.5 && course <= 157.5) ? R.string.course_ES : (course > 157.5 && course <= 202.5) ? R.string.course_S
				: (course > 202.5 && course <= 247.5) ? R.string.course_WS : (course > 247.5 && course <= 292.5) ? R.string.course_W : R.string.course_WN;
	}
}
