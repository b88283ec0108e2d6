package com.belravia.activity.inter;

import java.util.Map;

/**
 * 
 * 获取断点续传存储的position值
 */
public interface PositionCallback
{
	//获取列表的position,用于再次点击播放已下载的文件，本地播放
	void getPosition(int position);
	//获取三个列表的position
	void getReposition(int repsition);
	/**
	 * Map读取断点临时文件的文件大小 
	 */
	void getFileMap(Map<Integer, Integer> map);

	
	/**
	 * Map读取文件的存储路径
	 */
	void getFilePath(Map<Integer, String> path);

}
