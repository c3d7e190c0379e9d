/*
 * Builds server endpoint addresses as compile-time string constants by joining a scheme, one
 * shared host and a path. The scheme is picked per constant, so some endpoints use HTTPS and
 * others plain HTTP. Paths under /Apia/ are plain calls, while paths under /Wap/ include the pages
 * marked H5 in the comments. Since these are constant expressions, the full strings are fixed when
 * the class is compiled.
 */
package com.app.partybuilding.common;

public class URLs {
	
	
	
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	/**
	 * Every endpoint below is built on this host, so changing it moves all of them at once.
	 */
	private static final String IP = "api.test.example";
	private static final String H5_IP = "h5.app.example";

	/**
	 * Login, register, code sending, user info, editing, avatar upload and the password calls use
	 * HTTPS, while the registration info lookup and the content calls use HTTP.
	 */
	public static final String LOGIN = HTTPS + IP + "/Apia/Login"; // 登录
	
	public static final String GETRIGISTER = HTTP + IP + "/Apia/registerInfo"; // 获取注册的值
	
	public static final String REGISETER = HTTPS + IP + "/Apia/Register"; // 注册

	public static final String GETCODE = HTTPS + IP + "/Apia/SendCode"; // 获取验证码
	
	public static final String GETDATA = HTTP + IP + "/Apia/ContentList"; // 获取讨论图文信息
	
	public static final String GEREN = HTTPS + IP + "/Apia/getUserInfo"; // 获取个人信息
	
	public static final String XIUGAIZILIAO = HTTPS + IP + "/Apia/EditUser"; // 修改个人信息
	
	public static final String TOUXIANG = HTTPS + IP + "/Upload/UploadImage"; // 修改个人头像
	
	public static final String XIUGAI = HTTPS + IP + "/Apia/ModifyPassword"; // 修改密码
	
	public static final String ZHAOMI = HTTPS + IP + "/Apia/ForgetPassword"; // 找回密码
	
	public static final String QIANDAO = HTTP + IP + "/Apia/Sign"; // 签到
	
	public static final String CHENGZHANGJILU = HTTP + IP + "/Apia/getGrow"; //  成长值记录
	
	public static final String QIANDAOCHENG = HTTP + IP + "/Apia/getGrowValue"; //  签到成长值
	
	public static final String SHANGPIN = HTTP + IP + "/Apia/Wares"; //  商品列表
	
	public static final String WEB = HTTP + IP + "/Apia/IndexData"; //  首页
	
	public static final String CHENGNUO = HTTP + IP + "/Apia/Promise"; //  承诺标示
	
	public static final String ZHIBU = HTTP + IP + "/Apia/Branch"; //  支部列表
	
	/**
	 * Feedback and service also sit under /Wap/ even though their comments do not mark them as H5.
	 */
	public static final String FANKUI = HTTP + IP + "/Wap/Feedback"; //  反馈列表
	
	public static final String FUW = HTTP + IP + "/Wap/Service"; //  服务列表
	
	public static final String UPDATA = HTTP + IP + "/Apia/Version"; //  版本更新
	
	public static final String HUODONG = HTTP + IP + "/Wap/JoinActivity"; //  H5活动
	
	public static final String WENZHANG =HTTP + IP + "/Wap/myContent"; //  H5我的文章
	
	public static final String ZAN =HTTP + IP + "/Wap/myZan"; //  H5我的点赞
	
	public static final String DAJIAT =HTTP + IP + "/Wap/Together"; //  H5大家在讨论
	
	public static final String JIAOY =HTTP + IP + "/Wap/Learn"; //  H5智能教育
	
	public static final String ZHIC =HTTP + IP + "/Wap/Window"; //  H5秀「党风」对外服务的窗口
	
	public static final String LOUZU =HTTP + IP + "/Wap/Building"; //  H5秀「党风」楼宇党建
	
	public static final String RENLING =HTTP + IP + "/Wap/myPosition"; //  H5职位任令
	
	public static final String XIANGQING =HTTP + IP + "/Wap/Details"; //  首页详情
	
	public static final String SHANGPN =HTTP + IP + "/Wap/myWares"; //  网购商品
	
	public static final String XINIX =HTTP + IP + "/Wap/Information";
	
	public static final String FENC =HTTP + IP + "/Wap/Style"; //  秀「党风」 带班党建
	

	/**
	 * This is a relative path with no scheme or host, so it needs a base such as URL_API_HOST in
	 * front of it.
	 */
	public static final String SeceiveDataAndContinueSpider = "spider/receiveDataAndContinueSpider";


	private static final String URL_UNDERLINE = "_";
	private static final String URL_SPLITTER = "/";
	private static final String URL_API_HOST = HTTP + IP
			+ URL_SPLITTER;

}
