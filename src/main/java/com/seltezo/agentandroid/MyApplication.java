/*
 * Holds process-wide state that activities reach through getApplication(). It keeps fixed
 * configuration set in onCreate, the signed-in user's profile copied by LoginActivity from the
 * login response, and the payment app id and API handle set up by MainActivity. Members are plain
 * getters and setters with no synchronization and no persistence, so values last only as long as
 * the process. The login thread writes the profile fields before it signals success, and
 * MainActivity reads them afterwards.
 */
package com.seltezo.agentandroid;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class MyApplication extends Application{
	
	// =============Application 基本参数============== //
	private String serverIp; // 服务器IP		
	private String softVer; // 软件版本			
	private String sysDB; // 系统DB			
	/**
	 * servicePhone and bzje are not set in onCreate, so they are null until a setter runs, while
	 * the other profile strings start as "".
	 */
	private String servicePhone; // 服务商电话
	private boolean showWzrb;	// 是否显示商品资料
	/**
	 * Holds the same "1" or "0" flag that LoginActivity saves under "autologin".
	 */
	private String autoLogin; // 是否自动登录
// 此数据在登录时定入已经登录状态
	private String loginBh; // 登录用户编号
	private String loginMc; // 登录用户名称
	private String province; // 所在省
	private String city; // 所在市
	private String area; // 所在区
	private String mobile; // 手机号码
	private String address; // 详细地址
	private String phone; // 电话号码
	private String fzr; // 负责人
	private String fkzh; // 付款帐号
	private String bzje; // 保证金
	// =============微信支付============== //
	private String wzfAppId; // 微信APP ID
	/**
	 * Stays null unless MainActivity registered the API, which happens only when wzfAppId is
	 * non-empty.
	 */
	private IWXAPI wzfApi; // 微信支付API
	
	@Override
	public void onCreate() {
		super.onCreate();		

	    // Fixed starting values. Setters exist for each, so other code may override them after the
	    // application is created.
	    this.serverIp="http://www.agent-server.example"; // 真实服务器
	    this.softVer="1.01"; // 软件版本
	    this.sysDB="/data/data/com.seltezo.agentandroid/agent.db"; // 系统数据库
	    this.showWzrb=false;   // 初始为false
	    
	    // Empty strings stand for "not signed in" until LoginActivity copies the values from the
	    // login JSON.
	    this.loginBh = ""; // 用来保存登录时用户的编号
	    this.loginMc = ""; // 用来保存登录时用户的名称
	    this.autoLogin = "0";
	    this.province = "";
	    this.city = "";
	    this.area = "";
	    this.mobile = "";
	    this.address = "";
	    this.phone = "";
	    this.fzr = "";
	    this.fkzh = "";
	    
	    // An empty id makes MainActivity skip payment registration.
	    this.wzfAppId = "";
	}
	
	
	// 登录用户编号
    public String getLoginBh() {
		return loginBh;
	}

	public void setLoginBh(String loginBh) {
		this.loginBh = loginBh;
	}
	   
	
	// 登录用户名称
    public String getLoginMc() {
		return loginMc;
	}

	public void setLoginMc(String loginMc) {
		this.loginMc = loginMc;
	}
	  
    
	//所在省
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	//所在市 						
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	  
	//所在区							
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}

	
	//手机号码
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	//详细地址
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	// 服务器IP地址
	public String getServerIp()
	{
		return serverIp;
	}

	public void setServerIp(String serverIp)
	{
		this.serverIp = serverIp;
	}


	// 软件版本	
	public String getSoftVer()
	{
		return softVer;
	}

	public void setSoftVer(String softVer)
	{
		this.softVer = softVer;
	}
	
	
	// 服务商电话
	public String getServicePhone()
	{
		return servicePhone;
	}

	public void setServicePhone(String servicePhone)
	{
		this.servicePhone = servicePhone;
	}

	public String getSysDB()
	{
		return sysDB;
	}

	public void setSysDB(String sysDB)
	{
		this.sysDB = sysDB;
	}

	public boolean getShowWzrb()
	{
		return showWzrb;
	}

	public void setShowWzrb(boolean showWzrb)
	{
		this.showWzrb = showWzrb;
	}

	public String getAutoLogin()
	{
		return autoLogin;
	}

	public void setAutoLogin(String autoLogin)
	{
		// Set by LoginActivity only after a successful login, from the auto-login checkbox state.
		this.autoLogin = autoLogin;
	}


	public String getFzr()
	{
		return fzr;
	}

	public void setFzr(String fzr)
	{
		this.fzr = fzr;
	}
	
	// 付款账号		
	public String getFkzh()
	{
		return fkzh;
	}

	public void setFkzh(String fkzh)
	{
		this.fkzh = fkzh;
	}
	// 电话号码		
	public String getPhone()
	{
		return phone;
	}
  
	public void setPhone(String phone)
	{
		this.phone = phone;
	}	
	
	// 保证金		
	public String getBzje()
	{
		return bzje;
	}
  
	public void setBzje(String bzje)
	{
		this.bzje = bzje;
	}

	public IWXAPI getWzfApi() {
		return wzfApi;
	}

	public void setWzfApi(IWXAPI wzfApi) {
		// Holds the handle MainActivity created and registered, so other screens can reuse it
		// instead of registering again.
		this.wzfApi = wzfApi;
	}

	public String getWzfAppId() {
		return wzfAppId;
	}

	public void setWzfAppId(String wzfAppId) {
		this.wzfAppId = wzfAppId;
	}		

}
