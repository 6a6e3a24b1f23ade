/*
 * Declares the user plugin's account actions: login, guest login, auth, bind, bindPost, logout,
 * exit and real-name registration; the overloads taking a LoginListener report their outcome to
 * it.
 */
package com.cyvonor.mutantbox.intf;

public interface IUser extends IPlugin{
	
    public void login();
    public void auth(String authType, String authInfo);
    public void logout();
    public void exit();
    
    public static final int PLUGIN_TYPE = 1;

	void bind(String authType, String authInfo);
	
	void auth(boolean flag, String authType, String authInfo, LoginListener listener);

	void bindPost(String count, String currency);

	public void realNameRegister();

	void bind(String authType, String token, LoginListener listener);

	void bindPost(String authType, String authInfo, LoginListener listener);
	
	// guest login 
	public void loginGuest();
}
