/*
 * Turns the text notifications of the Skype API into messenger events. onMessageReceived records
 * or clears the last error, then routes each line by its prefix. Message, call and user-profile
 * data arrive one property per reply. Each handler caches a partial object in a Hashtable keyed by
 * message id, call id or handle, and sends the next GET command. When the last property arrives,
 * the object goes to the messenger's onIMMessage, onIMCall or onIMUserInfo. Skype status replies
 * drive attaching, registering and unloading the messenger.
 */
package im.skype;

import bookmark.BookmarkList;

import eeray.generated.IMUserInfo;

import i18n.I18nClient;

import im.IMCall;
import im.IMessage;
import im.MessengerHandlerInterface;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import util.Tools;

public class SkypeMessengerHandler implements MessengerHandlerInterface {
	/**
	 * Messages still being assembled, keyed by Skype message id; an entry exists only from its
	 * STATUS RECEIVED notice until dispatchEerayMessage removes it.
	 */
	private Hashtable localSkypeMessageList = new Hashtable();
	/**
	 * Calls keyed by call id; entries are only added here, so later STATUS notices for the same id
	 * find the call and its collected type, conference id and partner handle.
	 */
	private Hashtable callList = new Hashtable();
	
	/**
	 * Only its handle is set, by skypeIDHandler once the logged-in user matches the configured
	 * name.
	 */
	IMUserInfo meInfo = new IMUserInfo();
	/**
	 * Profiles keyed by handle, filled one property per USER reply; entries stay after the profile
	 * is handed on.
	 */
	Hashtable userInfoList = new Hashtable();
	SkypeMessenger messenger = null;
    
	SkypeMessengerHandler(SkypeMessenger messenger) {
		this.messenger = messenger;
	}
    
	public final void onMessageReceived(Object m) {
		String message = (String) m;
	
		
		if (message.startsWith("ERROR ")) {
			String strErrno = message.substring(6);
			if (strErrno.indexOf(" ") != -1) {
				strErrno = strErrno.substring(0, strErrno.indexOf(" "));
			}
			System.out.println(I18nClient.getDM().getKey("SkypeReturnErrorCode") + strErrno);
			
			// The code must be numeric, or parseInt throws out of this method; only code 68
			// restarts the messenger.
			if (Integer.parseInt(strErrno.trim()) == 68) {
				//捕捉到系统错误，重新启动Skype
				System.out.println(I18nClient.getDM().getKey("ReinitializeSkype"));
				SkypeMessenger.getIM().rebootMessenger();
			}
			// Set on every error reply and cleared on every other reply, so the stored error
			// always reflects the latest reply only.
			messenger.setStrError(message);
		} else {
			messenger.setStrError(null);
			
			String msg = message.trim();
			// No trailing space is required after MESSAGE, so any line beginning with that word
			// goes to the message handler; the CALL and USER prefixes need a space, which keeps
			// CALLS and USERS lines apart.
			if (msg.startsWith("MESSAGE")) {
				//是消息事件
				localSkypeMessageHandler(msg);
			} else if (msg.startsWith("CALL ")) {
				//是呼叫事件
				callHandler(msg);
			} else if (msg.startsWith("CALLS ")) {
				//活动通话列表
				activeCallHandler(msg);
			} else if (msg.startsWith("USER ")) {
				//是用户信息反馈
				userInfoHandler(msg);
			} else if (msg.startsWith("USERS ")) {
				//是查询好友列表用户信息结果反馈
			    searchFriendsResultsHandle(msg);
			} else if (msg.startsWith("SKYPE ")) {
				//是Skype状态反馈
				skypeStatusHandler(msg);
			} else if (msg.startsWith("CURRENTUSERHANDLE")) {
				skypeIDHandler(msg);
			} else if (msg.startsWith("CHAT ")) {
				skypeChatHandler(msg);
			}
		}		
	}
	
	void skypeChatHandler(String msg){
		// 格式: CHAT <chatID> STATUS <状态>
		System.out.println("chat message:" + msg);
		// Example: "CHAT #a/b STATUS OPEN" gives chatID "#a/b " with its trailing space kept, and
		// sends "OPEN CHAT #a/b ".
		String msg1 = msg.substring(5);
		int index = msg1.indexOf("STATUS");
		if(index==-1) return;
		String chatID = msg1.substring(0, index);
		
		System.out.println("Open chat:" + chatID);
		messenger.sendIMCommand("OPEN CHAT " + chatID);
	}
	
	public void skypeStatusHandler(String message) {
		
		// Drops the six-character "SKYPE " prefix so only the status word is passed on.
		String status = message.substring(6);
		onSkypeStatus(status);
		
	}
	/**
	 * Several statuses are accepted but do nothing; the two attach-ready statuses both ask for the
	 * current user and register, and that reply reaches skypeIDHandler. Any exception raised on
	 * the way unloads the messenger.
	 */
	public void onSkypeStatus(String skyStatus) {
		
		try {
		  // A single-button options array is shared by both option dialogs, so the user can only
		  // acknowledge them.
		  Object[] options = {I18nClient.getDM().getKey("Ok")};
		  if (skyStatus.equalsIgnoreCase("NOT_INSTALL")) {
		        InstallSkypeDialog dlg = new InstallSkypeDialog();
		        Tools.center(dlg);
		        dlg.setVisible(true);
		        // The install dialog is modal, so this check runs only after the user closes it.
		        if (!dlg.toContinue) {
		          messenger.unloadIM();
		        }
		      }
		      else if (skyStatus.equalsIgnoreCase("NOT_CURRENTUSER")) {
		      }
		      else if (skyStatus.equalsIgnoreCase("NOT_RUNNING")) {
		      }
		      else if (skyStatus.equalsIgnoreCase("ATTACH_SUCCESS")) {
		        messenger.whoAmI();
		        messenger.registerIM();
		      }
		      else if (skyStatus.equalsIgnoreCase("PENDING_AUTHORIZATION")) {
		      }
		      else if (skyStatus.equalsIgnoreCase("ATTACH_REFUSED")) {
		       
		    	String desc = I18nClient.getDM().getKey("ProcedureToReseteaziboUseSKype");
		        JOptionPane.showOptionDialog(messenger.getMainFrame(), desc, I18nClient.getDM().getKey("Warning"),
		                  JOptionPane.YES_NO_OPTION,
		                  JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		          messenger.unloadIM();
		        }
		        else if (skyStatus.equalsIgnoreCase("ATTACH_NOT_AVAILABLE")) {
		        messenger.getMessengerInterface().setActive(false);
		        JOptionPane.showOptionDialog(messenger.getMainFrame(), I18nClient.getDM().getKey("FirstLoginSkypeAffirm"), I18nClient.getDM().getKey("Prompt"),
		                                     JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
		                                     options[0]);
		        //等待片刻后测试Skype的连接性
		        try {
		          // Blocks the calling thread for a second before pinging; an interrupt just
		          // shortens the wait.
		          Thread.sleep(1000);
		        }
		        catch (InterruptedException ex) {
		          ;
		        }

		        SkypeMessenger.getIM().getMessengerInterface().ping();

		      }
		      else if (skyStatus.equalsIgnoreCase("ATTACH_API_AVAILABLE")) {
		        messenger.whoAmI();
		        messenger.registerIM();
		      }

	      }catch (Exception e) {
		      e.printStackTrace();
		      System.out.println("onSkypeStatus catched exception:"+e.getMessage());
		      messenger.unloadIM();
		    }
 
	}
	
	void searchFriendsResultsHandle(String message) {
		String msg = message.substring(6);

		// Example: "USERS alice,bob" sends GET USER alice HANDLE and GET USER bob HANDLE, which
		// starts a profile chain in userInfoHandler for each user.
		String[] userHandles = msg.split(",");
		for (int i = 0; i < userHandles.length; i++) {

			String currentUser = userHandles[i].trim();
			System.out.println("currentUser is " + currentUser);
			messenger.sendIMCommand("GET USER " + currentUser
					+ " HANDLE");
		}
	}

	
	/**
	 * Each reply stores one property and requests the next, from HANDLE through DISPLAYNAME, and
	 * completing DISPLAYNAME hands the profile on. Example: "USER alice CITY Paris" gives handle
	 * "alice", prop "CITY" and value "Paris", and the method then asks for PHONE_HOME.
	 */
	void userInfoHandler(String message) {
		// 格式: USER <handle> <属性> <值>
		String msg = message.substring(5);
		
		String handle = msg.substring(0,msg.indexOf(" ")).trim();	
		String msgp = msg.substring(msg.indexOf(" ")+1);
		
		String prop=null;
		String value=null;
		// A handle seen for the first time gets a new profile, so a chain may start at any
		// property, as the FULLNAME request from skypeIDHandler does.
		IMUserInfo thisUserInfo = (IMUserInfo)userInfoList.get(handle);
		if(thisUserInfo==null){
			  thisUserInfo = new IMUserInfo();
			  thisUserInfo.setHandle(handle);
			  userInfoList.put(handle, thisUserInfo);
		 }
		// A property with nothing after it gets a null value.
		if(msgp.indexOf(" ")==-1){
			prop = msgp.trim();//PHONE_MOBILE
			value = null;
		} else {
			prop  = msgp.substring(0,msgp.indexOf(" "));//PHONE_MOBILE
			value = msgp.substring(msgp.indexOf(" ")).trim();
		}
		
		if (prop.equalsIgnoreCase("HANDLE")) {
			
			thisUserInfo.setHandle(value);
			messenger.sendIMCommand("GET USER " + handle + " FULLNAME");
		} else if (prop.equalsIgnoreCase("FULLNAME")) {
			thisUserInfo.setFullName(value);
			messenger.sendIMCommand("GET USER " + handle + " BIRTHDAY");
		} else if (prop.equalsIgnoreCase("BIRTHDAY")) {
			thisUserInfo.setBirhtday(Long.parseLong(value));
			messenger.sendIMCommand("GET USER " + handle + " SEX");
		} else if (prop.equalsIgnoreCase("SEX")) {
			// Values other than these three leave the sex field unchanged.
			if(value.equalsIgnoreCase("UNKNOWN")) thisUserInfo.setSex(0);
			if(value.equalsIgnoreCase("MALE")) thisUserInfo.setSex(1);
			if(value.equalsIgnoreCase("FEMALE")) thisUserInfo.setSex(2);	
			messenger.sendIMCommand("GET USER " + handle + " LANGUAGE");
		} else if (prop.equalsIgnoreCase("LANGUAGE")) {
			thisUserInfo.setLanguage(value);
			messenger.sendIMCommand("GET USER " + handle + " COUNTRY");
		} else if (prop.equalsIgnoreCase("COUNTRY")) {
			thisUserInfo.setCountry(value);
			messenger.sendIMCommand("GET USER " + handle + " PROVINCE");
		} else if (prop.equalsIgnoreCase("PROVINCE")) {
			thisUserInfo.setProvince(value);
			messenger.sendIMCommand("GET USER " + handle + " CITY");
		} else if (prop.equalsIgnoreCase("CITY")) {
			thisUserInfo.setCity(value);
			messenger.sendIMCommand("GET USER " + handle + " PHONE_HOME");
		} else if (prop.equalsIgnoreCase("PHONE_HOME")) {
			thisUserInfo.setPhoneHome(value);
			messenger.sendIMCommand("GET USER " + handle + " PHONE_OFFICE");
		} else if (prop.equalsIgnoreCase("PHONE_OFFICE")) {
			thisUserInfo.setPhoneOffice(value);
			messenger.sendIMCommand("GET USER " + handle + " PHONE_MOBILE");
		} else if (prop.equalsIgnoreCase("PHONE_MOBILE")) {
			thisUserInfo.setPhoneMobile(value);
			messenger.sendIMCommand("GET USER " + handle + " HOMEPAGE");
		} else if (prop.equalsIgnoreCase("HOMEPAGE")) {
			thisUserInfo.setHomePage(value);
			messenger.sendIMCommand("GET USER " + handle + " ABOUT");
		} else if (prop.equalsIgnoreCase("ABOUT")) {
			thisUserInfo.setAbout(value);
			messenger.sendIMCommand("GET USER " + handle + " DISPLAYNAME");
		} else if (prop.equalsIgnoreCase("DISPLAYNAME")) {
			thisUserInfo.setDisplayName(value);
			messenger.onIMUserInfo(thisUserInfo);
		} else if (prop.equalsIgnoreCase("ONLINESTATUS")) {
			// Online status updates the bookmark list directly and is not part of the profile
			// chain.
			BookmarkList.getBM().setIMStatus(messenger.getImType(),handle,value);
		}
	}

	void activeCallHandler(String message) {
		System.out.println("Handling activecalls:"+message);
		
		// A bare "CALLS" is only five characters long, so substring(6) would throw; this returns
		// first.
		if (message.equalsIgnoreCase("CALLS"))
			return;
		String str = message.substring(6);//1,2,3,
		if(str.trim().length()==0) return;
		// Example: "CALLS 1,2,3" asks for the status of 1 and 2 inside the loop, and of 3 after
		// it. A trailing comma leaves an empty remainder, which returns before the final send.
		while(true){
			if(str.trim().length()==0) return;
			if(str.indexOf(",")==-1) break;//最后一个ID
			String callID = str.substring(0,str.indexOf(","));//1
			messenger.sendIMCommand("GET CALL " + callID + " STATUS");	
			str = str.substring(str.indexOf(",")+1);
		}
		messenger.sendIMCommand("GET CALL " + str.trim() + " STATUS");	
		return;
	}
	
	/**
	 * The decrypted text must have the same layout plainEerayHandler expects.
	 */
	void encryptedEerayHandler(String message) {
		System.out.println("inside encryptedHandling eerayRelayMessage:"+message);
		message =com.eeray.util.Tools.decryptString(message);
		plainEerayHandler(message);
	}
	void plainEerayHandler(String message) {
		// 格式: 前缀 <skypeID> <消息内容>
		String str = message.substring(6);
		// The first six characters are skipped, the sender id runs up to the first space, and the
		// rest is the body.
		String skypeID = str.substring(0,str.indexOf(" ")).trim();
		
		String eeraymsg = str.substring(str.indexOf(" ")).trim();
		
		IMessage m = new IMessage();
        m.setIm(messenger.getImType());
        m.setBody(eeraymsg.trim());
        m.setHandle(skypeID.trim());
        m.setType("EERAY");
        messenger.onIMMessage(m);

		return ;
	}
	
	void skypeIDHandler(String message) {
		       // Skips the 18 characters of "CURRENTUSERHANDLE " to get the logged-in id.
		       String skypeID = message.substring(18);
			   if(!skypeID.equals(messenger.getUserName())){
				   //当前登录的Skype用户与配置的用户名不一致
					  messenger.unRegisterIM();
					  return;
			   }    
			   meInfo.setHandle(skypeID);
			   // This starts the user-info chain for one's own handle at FULLNAME, skipping the
			   // HANDLE step.
			   messenger.sendIMCommand("GET USER " + skypeID + " FULLNAME ");
			   
				return;
	}
	
	/**
	 * A new call id seen in a STATUS notice starts a chain of requests: TYPE, then CONF_ID, then
	 * PARTNER_HANDLE, and the handle reply dispatches the call. Example: "CALL 12 STATUS RINGING"
	 * gives callID "12" and status "RINGING".
	 */
	void callHandler(String message) {
		IMCall call = null;
		String callID, type, status, skypeID, confID;
		if (message.startsWith("CALL ") && message.indexOf("STATUS ") != -1) {
			callID = message.substring(5, message.indexOf("STATUS ")).trim();
			status = message.substring(message.indexOf("STATUS ") + 7).trim();
			if (!callList.containsKey(callID)) {				
				call = new IMCall();						
				call.setCallID(callID);
				call.setStatus(status);
				callList.put(callID, call);
				messenger.sendIMCommand("GET CALL " + callID + " TYPE");
			} else {
				call = (IMCall) callList.get(callID);				
				call.setStatus(status);
				// A call without a partner handle has not finished its chain, so it asks for TYPE
				// again; a complete call is dispatched again with each status change.
				if (call.getHandle() == null) {//Status response
					messenger.sendIMCommand("GET CALL " + callID + " TYPE");
				} else {
					eerayCallDispatch(callID);
				}				
			}		
		} else if (message.startsWith("CALL ") && message.indexOf("TYPE") != -1) {
			callID = message.substring(5, message.indexOf("TYPE ")).trim();
			type = message.substring(message.indexOf("TYPE ") + 5).trim();
			
			// The call must already be in callList from a STATUS notice; the TYPE, CONF_ID and
			// PARTNER_HANDLE branches all look it up without a null check.
			call = (IMCall) callList.get(callID);			
			call.setType(type);
			messenger.sendIMCommand("GET CALL " + callID + " CONF_ID");
			
		} else if (message.startsWith("CALL ") && message.indexOf("CONF_ID") != -1) {
			callID = message.substring(5, message.indexOf("CONF_ID ")).trim();
			confID = message.substring(message.indexOf("CONF_ID ") + 8).trim();			
			call = (IMCall) callList.get(callID);			
			call.setConf_ID(confID);
			messenger.sendIMCommand("GET CALL " + callID + " PARTNER_HANDLE");
		} else if (message.startsWith("CALL ") && message.indexOf("PARTNER_HANDLE ") != -1) {
			callID = message.substring(5, message.indexOf("PARTNER_HANDLE ")).trim();
			skypeID = message.substring(message.indexOf("PARTNER_HANDLE ") + 15).trim();			 			
			call = (IMCall) callList.get(callID);			
			call.setHandle(skypeID);
			eerayCallDispatch(callID);				
		}
	}
	
	void eerayCallDispatch(String callID) {
		IMCall call = (IMCall)callList.get(callID);
		messenger.onIMCall(call);
		System.out.println("分发呼叫对象"+call);
	}
	/**
	 * Only a STATUS RECEIVED notice creates a cache entry; every later reply for an id that is not
	 * cached is dropped.
	 */
	void localSkypeMessageHandler(String message) {
		// 依次查询消息的 TYPE、PARTNER_HANDLE、BODY，收齐后分发
		if (message.startsWith("MESSAGE")&&message.indexOf("STATUS RECEIVED") != -1) {
			// The id sits between offset 8 and the next space: "MESSAGE 42 STATUS RECEIVED" gives
			// "42".
			String msgID = message.substring(8, 8+message.substring(8).indexOf(" "));
			
			IMessage msg = new IMessage();
			msg.setMessageID(msgID);
			localSkypeMessageList.put(msgID,msg);
			messenger.sendIMCommand("GET MESSAGE " + msgID + " TYPE");
			
		} else if (message.startsWith("MESSAGE")&&message.indexOf(" TYPE ") != -1) {
			String msgID = message.substring(8, 8+message.substring(8).indexOf(" "));
			
			IMessage msg = (IMessage)localSkypeMessageList.get(msgID);			
			if(msg==null) return;

			int idx = message.indexOf(" TYPE ");
			String type = message.substring(idx+6);
			// Message types other than SAID or TEXT are removed from the cache, which ends the
			// chain; both kept types are stored as "SAID".
			if(type.trim().compareToIgnoreCase("SAID")!=0 && type.trim().compareToIgnoreCase("TEXT")!=0){
				localSkypeMessageList.remove(msgID);
				return;
			}
			
			msg.setType("SAID");
			messenger.sendIMCommand("GET MESSAGE " + msgID + " PARTNER_HANDLE");
		} else if (message.startsWith("MESSAGE")&&message.indexOf(" PARTNER_HANDLE ") != -1) {
			String msgID = message.substring(8, 8+message.substring(8).indexOf(" "));
			
			IMessage msg = (IMessage)localSkypeMessageList.get(msgID);			
			if(msg==null) return;
			
			int idx = message.indexOf(" PARTNER_HANDLE ");
			String handle = message.substring(idx+16);
			msg.setHandle(handle);			
			
			messenger.sendIMCommand("GET MESSAGE " + msgID + " BODY");
		} else if (message.startsWith("MESSAGE")&&message.indexOf(" BODY ") != -1) {
			String msgID = message.substring(8, 8+message.substring(8).indexOf(" "));
			IMessage msg = (IMessage)localSkypeMessageList.get(msgID);				
			if(msg==null) return;
			
			int idx = message.indexOf(" BODY ");
			String body = message.substring(idx+6);
			msg.setBody(body);	
			
			dispatchEerayMessage(msgID);
			
		} else if (message.startsWith("MESSAGE")&&message.indexOf(" ERROR ") != -1) {
			String msgID = message.substring(8, 8+message.substring(8).indexOf(" "));
			
			IMessage msg = (IMessage)localSkypeMessageList.get(msgID);		
			if(msg==null) return;
			
			int idx = message.indexOf(" ERROR ");
			String error = message.substring(idx+7);
			// An error reply still dispatches the message with whatever fields were collected, and
			// records the error text on the messenger.
			SkypeMessenger.getIM().setStrError(error);
			dispatchEerayMessage(msgID);
		}	
	}
	
	void dispatchEerayMessage(String messageID) {
		IMessage msg = (IMessage)localSkypeMessageList.get(messageID);		
		// Removing the entry before dispatch means one cached message is delivered at most once.
		localSkypeMessageList.remove(messageID);//从缓存中取消
			messenger.onIMMessage(msg); //分发器
	}	
}
