/*
 * Holds the server addresses the app calls, each built once at class load by joining a base host
 * with a fixed path. The host comes from the system property "encc.host", with a built-in default,
 * so one setting moves every host-based address together. A few addresses are absolute and ignore
 * the host. Addresses ending in "?username=" expect the caller to append a user name before use.
 * The fields are public, static and not final, so other code reads them directly and could
 * reassign them.
 */
package com.bs.encc.net;

/**
 * Every field is computed in the static initializer, in declaration order. Setting "encc.host"
 * after this class has loaded changes none of the addresses, because each one already holds its
 * joined string.
 */
public class Url {
	
	/**
	 * Declared first so the concatenations below see the host. Declared after them, those fields
	 * would read it as null and begin with the text "null". Changing it later would not update the
	 * other fields, since they are plain strings and not recomputed.
	 */
	private static String host = System.getProperty("encc.host", "http://www.news-portal.example");
	
	/**
	 * 版本更新
	 */
	public static String checkUpdate = host + "/mobileApi/checkVersion.api";
	/**
	 * 吐槽自管会
	 */
	public static String complaintHelp = host + "/tshz/index.jhtml";
	/**
	 * 全局搜索
	 */
	public static String searchUrl = host + "/search.jspx";
	/**
	 * 活动
	 */
	public static String activityUrl = host + "/hd/index.jhtml";
	/**
	 * 直播
	 */
	public static String zbUrl = host + "/zb/index.jhtml";
	/**
	 * 看不正经
	 */
	public static String kbUrl = host + "/kb/index.jhtml";
	/**
	 * 客服
	 */
	public static String customService = "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2";
	
	/**
	 * 启动页广告
	 */
	public static String startAdPicUrl = "http://attachments.gfan.com/forum/attachments2/201405/31/233134bkokhhpobpkrk3pr.jpg";
	/**
	 *********************************** 注册-登录 **********************************
	 */

	/**
	 * 注册-立即注册
	 */
	public static String registFirst = host + "/mobileApi/register.api";
	/**
	 * 闪屏
	 */
	public static String adInfo = host + "/mobileApi/ad.api";
	/**
	 * 免责声明
	 */
	public static String disclaimer = host + "/yhxy.html";
	/**
	 * 个人信息
	 */
	public static String userInfo = host + "/mobileApi/userInfo.api";
	
	/**
	 *  修改资料
	 */
	public static String updateUserInfo = host + "/mobileApi/updateUserInfo.api";
	/**
	 *  修改头像
	 */
	public static String updateGroupHead = host + "/mobileApi/uploadGroupImg.api";
	/**
	 * 修改密码
	 */
	public static String updatePwd = host + "/mobileApi/resetPassword.api";
	/**
	 * 忘记密码
	 */
	public static String forgetPwd = host + "/mobileApi/forgetPassword.api";
	/**
	 * 注册校验是否使用
	 */
	public static String userIsExit = host + "/mobileApi/checkUser.api";
	/**
	 * 登录
	 */
	public static String login = host + "/mobileApi/login.api";
	/**
	 * 栏目列表
	 */
	public static String columnList = host + "/api/channel/list.jspx";
	/**
	 * 点赞信息
	 */
	public static String likeInfo = host + "/mobileApi/content/info.jspx";
	/**
	 * 点/取消赞
	 */
	public static String like = host + "/mobileApi/content/likes.jspx";
	/**
	 * 回复/评论
	 */
	public static String sendMyComment = host + "/mobileApi/comment/save.jspx";

	/**
	 * 删除评论
	 */
	public static String deleteMyComment = host + "/mobileApi/comment/delete.jspx";

	/**
	 * 根据用户查找收藏列表
	 */
	public static String collectList = host + "/mobileApi/content/list.jspx";
	/**
	 * 收藏/取消收藏文章
	 */
	public static String collect = host + "/mobileApi/content/collect.jspx";
	/**
	 * 历史浏览列表
	 */
	public static String readHistoryList = host + "/mobileApi/content/readList.jspx";
	
	/**
	 * 根据用户查找栏目
	 */
	public static String collectChannelList = host + "/mobileApi/channel/list.jspx";
	/**
	 * 保存用户排序
	 */
	public static String collectChannelSort = host + "/mobileApi/channel/channelUpdateApi.jspx";
	/**
	 * 关注/取消关注
	 */
	public static String collectChannel = host + "/mobileApi/channel/collect.jspx";
	/**
	 * 保存阅读记录
	 */
	public static String addReadRecord = host + "/mobileApi/content/readAdd.jspx";
	/**
	 * 我的评论
	 */
	public static String iCommentList = host + "/mobileApi/comment/myCommentList.jspx";
	/**
	 * 评论我的
	 */
	public static String commentIList = host + "/mobileApi/comment/commentMyList.jspx";

	/**
	 **************************** 看不正经 **************
	 */

	/**
	 * 为你推荐
	 */
	public static String noticeList = host + "/mobileApi/noticeList.api";
	
	/**
	 * 图片上墙
	 */
	public static String sendMsg = host + "/mobileApi/sendMsg.api";

	/**
	 * 上传上墙图片
	 */
	public static String uploadWallPic = host+ "/mobileApi/addWallPics.api";
	
	/**
	 * 个人上墙照片列表
	 */
	public static String MyWallPics = host+ "/mobileApi/ownWallPics.api";
	/**
	 * 删除上墙照片
	 */
	public static String deleteWallPics = host+ "/mobileApi/deleteWallPics.api";
	
	/**
	 * 获得其他人信息
	 */
	public static String otherInfo = host + "/mobileApi/getUserCenterInfo.api";
	
	/**
	 * 流量
	 */
	public static String getGprs = host + "/liuliang/regist_succ.jspx?username=";
	
	/**
	 * 应用用户邀请页面
	 */
	public static String invite = host + "/liuliang/invite.jspx?username=";
	
	/**
	 * 应用用户兑换概况页面
	 */
	public static String shareToOtherUrl = host + "/liuliang/saveman.jspx?username=";
	
	/**
	 * 分享页面
	 */
	public static String shareUrl = host + "/liuliang/listpage.jspx?username=";
	
	
}
