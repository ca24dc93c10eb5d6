/*
 * Wraps a key device library, reached through the IKeyInterface held in one shared field, so that
 * this program's IUKeyInterface callers receive integer result codes and strings through
 * OnSafeCallback. The constructor finds the running Application by reflection, loads the library
 * with FtBankLoader and initializes it once, and every later method reuses that instance. Most
 * operations first read the device serial with getSN and stop with code 24 on a mismatch. They
 * then chain the real device calls inside nested FTCallback objects, so results arrive
 * asynchronously. Library codes are translated with ErrCodeUtils.matchErrCode, and initToken,
 * modifyPIN and sign can also report code 17 from onShowUI before their final result.
 */
package com.rennobex.device.key;

import android.app.Application;
import android.content.Context;

import com.android.ftsafe.audioKey.FileTool;
import com.android.ftsafe.audioKey.FtBankLoader;
import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserCertType;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.FTUserSignAlg;
import com.zenlevex.keyinterface.IKeyInterface;
import com.zenlevex.keyinterface.KeyPair;

import java.io.IOException;
import java.util.List;

import ocx.SMUtil;

import org.apache.commons.codec.DecoderException;

/**
 * Results use a small set of fixed codes besides the mapped library codes: 0 for success built
 * here, 4 for a parameter error, 5 for a decryption failure, 9 when no matching certificate
 * exists, 17 for a key-press or UI prompt, and 24 when the serial does not match.
 */
public class RennoBexBT_FT implements IUKeyInterface {


	/**
	 * Set once by the constructor and shared by every operation below; it stays null if the
	 * constructor returns early.
	 */
	IKeyInterface instance = null;
	
	
	/**
	 * Takes no Context, so it reaches the process's Application through reflection. It loads the
	 * library from the path FileTool.a returns for "ftKey_Api.jar", then calls initialize before
	 * any other method may use instance.
	 */
	public RennoBexBT_FT(){
		
		Application application = null;
		try {
			// ActivityThread.currentApplication is a hidden static Android method, so it is looked
			// up by name and invoked with a null receiver; any reflection failure is printed and
			// leaves application null.
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			java.lang.reflect.Method m = activityThread.getMethod("currentApplication");
			application = (Application) m.invoke(null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Without an Application or its Context nothing can be loaded, so construction ends here
        // and instance is never assigned.
        if (application==null){
        	return;
        }
        
		Context context = application.getApplicationContext();
		
		if (context==null){
			return;
		}
		
		// If FileTool.a throws, dexPath keeps its empty initial value and that value is still
		// passed to FtBankLoader below.
		String dexPath = "";
		try {
			dexPath = FileTool.a(context,"ftKey_Api.jar");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		instance = FtBankLoader.getInstance(context, dexPath);
		instance.initialize();
		
		
	}
	
	
	/**
	 * Opens the device link identified by sn and reports once through the callback. The code comes
	 * from matchErrCode, and the integer is 0 only for FT_SUCCESS or FT_BT_CONNECT_SUCCESS and -1
	 * otherwise.
	 */
	@Override
	public void connect(Context context, String sn,int timeoutSeconds,OnSafeCallback<Integer> callback) {
		// A zero or negative timeout is replaced by 20 seconds, so for example -5 becomes 20
		// before connectKey is called.
		if (timeoutSeconds <=0){
			timeoutSeconds = 20;
		}

		instance.connectKey(context, sn, timeoutSeconds, new FTCallback() {
			
			public void handleResult(FTUserErrCode result, String errorMsg, Void data) {

				int intResult = -1;
				if(FTUserErrCode.FT_SUCCESS == result || FTUserErrCode.FT_BT_CONNECT_SUCCESS == result){
					intResult = 0;
				}
				callback.onResult(ErrCodeUtils.matchErrCode(result), intResult);			
			}
			
			// The library calls onResult with untyped arguments; this casts them to the types this
			// operation expects and forwards them to the typed handleResult. A value of another
			// type would throw ClassCastException here.
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Void) data);
			}
			
			// Connection raises no user prompt to the caller, so UI requests are ignored.
			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
			}
		});
		
		
	}
	

	/**
	 * Delegates directly to the library with no serial check and no callback.
	 */
	@Override
	public void disConnect() {
		instance.disConnectKey();
		
	}	
	

	/**
	 * Creates a key pair on the device after confirming its serial, and returns the first
	 * generated pair's public key value as the string result. On failure it returns the library's
	 * message instead.
	 */
	public void genKeyPair(final Context context, final String sn,final int keyAlg, final OnSafeCallback<String> callback){		
		
		// Checked before any device call; a null callback cannot be told about the error, so the
		// method just returns.
		if(sn == null || sn.equals("") || context ==null || callback ==null){
			if(callback != null) callback.onResult(4,"参数错误");
			return ;
		}
		
		// getSN delivers the device serial in its string argument, which is why errorMsg is
		// compared with sn rather than shown as an error.
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {		
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return ;
				}
				
				// A connected key with a different serial is refused with code 24, so operations
				// never act on the wrong device.
				if(!sn.equals(errorMsg)){
					callback.onResult(24,"序列号与设备不匹配");
					return ;			
				}
				
				// keyAlg 1 selects the RSA1024 re-examine type and 2 the SM2 re-examine type. Any
				// other value leaves FTO_CERTTYPE_ALL, for example keyAlg 0.
				FTUserCertType  certType = FTUserCertType.FTO_CERTTYPE_ALL;
				if(keyAlg == 1){// 公钥算法：RSA算法(1)，
					certType = FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE;
				}
				else if(keyAlg == 2){ // 公钥算法：国密算法(2)，
					certType = FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE;
				}
				instance.generateKeyPairs(context, certType, new FTCallback() {					
					public void handleResult(FTUserErrCode result, String errorMsg,
							List<KeyPair> data) {
						if(result == FTUserErrCode.FT_SUCCESS){
							// Only the first entry of the returned list is used; the success
							// branch assumes the list has at least one element.
							callback.onResult(ErrCodeUtils.matchErrCode(result), data.get(0).getPubKeyValue());
						}
						else{
							callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
						}
					}

					@Override
					public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
						handleResult(result, (String) errorMsg, (List<KeyPair>) data);
					}

					@Override
					public void onShowUI(
							UICallbackType requestCode,
							String optionalInfo) {

						
					}
					
				});
				
				
				
			}

			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}

			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
			}
		});		

	}
	

	/**
	 * After the serial check, enumerates the device certificates, picks one matching certAlg and
	 * asks the library for it. The final callback carries the mapped code and the library's
	 * string, so the certificate content is whatever getCert places in that string.
	 */
	@Override
	public void getCert(Context context, String sn,final int certAlg, final OnSafeCallback<String> callback) {
		
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return ;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,"序列号与设备不匹配");
					return ;	
				}
				
				// The chosen certificate is needed as an FTUserCertInfo for getCert, so the
				// certificate list must be read first.
				instance.enumCert(context, new FTCallback() {
					
					public void handleResult(FTUserErrCode result, String errorMsg,
							List<FTUserCertInfo> data) {
						if(FTUserErrCode.FT_SUCCESS != result){
							callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
							return ;
						}
						
						// Takes the first certificate in list order whose type fits certAlg. 1
						// accepts any RSA1024 or RSA2048 type, MIX or REEXAMINE, and 2 accepts SM2
						// MIX or REEXAMINE. With an empty list or a certAlg such as 3, des stays
						// null.
						FTUserCertInfo des = null;
						for (FTUserCertInfo item : data) {
							// 检测证书类型
							if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
								if(certAlg == 1){ // 公钥加密算法：RSA加密
									des = item;
									break;
								}
							} else if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
								
								if(certAlg == 1){ // 公钥加密算法：RSA加密
									des = item;
									break;
								}
							} else if (item.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
								
								if(certAlg == 2){ // 公钥加密算法：SM2加密
									des = item;
									break;
								}
							} 						
						}
						
						// Reached when no certificate fits certAlg; reported as code 9 with the
						// message that the certificate does not exist.
						if(des == null){
							callback.onResult(9,"不存在该证书");
							return;
						}
						
						// The library's result is passed through unchanged: mapped code plus its
						// string, with no extra success handling here.
						instance.getCert(context, des, new FTCallback() {							
							public void handleResult(FTUserErrCode result, String errorMsg, Void data) {
								callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
							}
							
							@Override
							public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
								handleResult(result, (String) errorMsg, (Void) data);
							}
							
							@Override
							public void onShowUI(UICallbackType requestCode,String optionalInfo) {

								
							}
						});
						
						
						
					}
					
					@Override
					public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
						handleResult(result, (String) errorMsg, (List<FTUserCertInfo>) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,String optionalInfo) {
						
					}
				});
				
			}
			
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}
			
			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
			}
		});
		
	}
	
	
	/**
	 * Uses the same serial check and certificate choice as getCert, but answers locally from the
	 * certificate's subject and issuer names instead of another device call, and always reports 0
	 * once a certificate is found.
	 */
	@Override
	public void getCertCN(Context context, String sn,final int certAlg, final OnSafeCallback<String> callback) {
		
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return ;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,"序列号与设备不匹配");
					return ;	
				}
				
				instance.enumCert(context, new FTCallback() {
					
					public void handleResult(FTUserErrCode result, String errorMsg,
							List<FTUserCertInfo> data) {
						if(FTUserErrCode.FT_SUCCESS != result){
							callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
							return ;
						}
						
						FTUserCertInfo des = null;
						for (FTUserCertInfo item : data) {
							// 检测证书类型
							if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
								if(certAlg == 1){ // 公钥加密算法：RSA加密
									des = item;
									break;
								}
							} else if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
								
								if(certAlg == 1){ // 公钥加密算法：RSA加密
									des = item;
									break;
								}
							} else if (item.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
								
								if(certAlg == 2){ // 公钥加密算法：SM2加密
									des = item;
									break;
								}
							} 						
						}
						
						if(des == null){
							callback.onResult(9,"不存在该证书");
							return;
						}

						// The issuer DN is split on commas and each trimmed part starting with
						// "CN" has "CN=" removed. A later match overwrites an earlier one, so the
						// last CN wins, and CA stays empty if none is found.
						String[] iss = des.IssuerDN.split(",");
						String CA = "";
						for (int j = 0; j < iss.length; j++) {
							if (iss[j].trim().startsWith("CN")) {
								CA = iss[j].trim().replace("CN=", "");
							}
						}
						// Same extraction for the subject. For example SubjectDN "CN=User01,
						// O=Org" gives "User01", and IssuerDN "C=CN, O=Org, CN=Root" gives "Root";
						// "C=CN" is skipped because it starts with "C=".
						String[] sub = des.SubjectDN.split(",");
						String CN = "";
						for (int j = 0; j < sub.length; j++) {
							if (sub[j].trim().startsWith("CN")) {
								CN = sub[j].trim().replace("CN=", "");
							}
						}
						
						// The string result is subject CN, a hyphen, then issuer CN, e.g.
						// "User01-Root"; either side can be empty.
						String result2 = CN + "-" + CA;		
						
						callback.onResult(0, result2);
						
						
					}

					@Override
					public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
						handleResult(result, (String) errorMsg, (List<FTUserCertInfo>) data);
					}

					@Override
					public void onShowUI(UICallbackType requestCode,String optionalInfo) {

						
					}
				});
				
			}
			
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}
			
			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
				
			}
		});
		
	}

	
	
	/**
	 * Uses the same serial check and certificate choice, then reformats the selected certificate's
	 * Time field into a readable validity range, reported with code 0.
	 */
	@Override
	public void getCertTime(Context context, String sn,final int certAlg, final OnSafeCallback<String> callback) {

		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return ;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,"序列号与设备不匹配");
					return ;	
				}
				
				instance.enumCert(context, new FTCallback() {
					
					public void handleResult(FTUserErrCode result, String errorMsg,
							List<FTUserCertInfo> data) {
						if(FTUserErrCode.FT_SUCCESS != result){
							callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
							return ;
						}						
						FTUserCertInfo des = null;
						for (FTUserCertInfo item : data) {
							// 检测证书类型
							if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
								if(certAlg == 1){ // 公钥加密算法：RSA加密
									des = item;
									break;
								}
							} else if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
								
								if(certAlg == 1){ // 公钥加密算法：RSA加密
									des = item;
									break;
								}
							} else if (item.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX
									|| item.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
								
								if(certAlg == 2){ // 公钥加密算法：SM2加密
									des = item;
									break;
								}
							} 						
						}						
						if(des == null){
							callback.onResult(9,"不存在该证书");
							return;
						}
						
						// Time is read as two 8-digit groups cut 4-2-2 each, so it must have at
						// least 14 characters or substring throws. For example "1234567890123456"
						// becomes "1234-56-78至9012-34-56", and everything from index 14 onward
						// forms the last part.
						String strStartTime = des.Time.substring(0, 4) + "-"
								+ des.Time.substring(4, 6) + "-"
								+ des.Time.substring(6, 8) + "至"
								+ des.Time.substring(8, 12) + "-"
								+ des.Time.substring(12, 14) + "-"
								+ des.Time.substring(14);
												
						callback.onResult(0, strStartTime);
						
					}

					@Override
					public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
						handleResult(result, (String) errorMsg, (List<FTUserCertInfo>) data);
					}

					@Override
					public void onShowUI(UICallbackType requestCode,String optionalInfo) {

						
					}
				});				
			}
			
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}
			
			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
				
			}
		});		

	}
	

	/**
	 * Reads the serial and passes on the Integer that getSN delivers as the result value, in both
	 * failure and success branches. Only the code changes: mapped on failure, 24 on serial
	 * mismatch, mapped success otherwise.
	 */
	@Override
	public  void getPinRetryTImes(Context context,String sn,final OnSafeCallback<Integer> callback){
		
		instance.getSN(context,new FTCallback() {
			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result),data);
					return;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,data);
					return;
				}
				
				callback.onResult(ErrCodeUtils.matchErrCode(result),data);
				
			}
			
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}
			
			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
				
			}
		});
		
	}
	
	
	/**
	 * The only device query here without a serial comparison; the mapped code and the serial
	 * string are reported whatever the result.
	 */
	@Override
	public void getSn(Context context, final OnSafeCallback<String> callback) {
		instance.getSN(context, new FTCallback() {
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);				
				
			}

			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}

			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
				
			}
		});
	}
	

	/**
	 * Checks every argument for null, then the serial, then calls the library's importEncCert with
	 * the certificate text, alias and PIN. The integer result is always 0, so callers must judge
	 * success by the code.
	 */
	public void importEncCert(final Context context, final String sn, final String certContentStr, final String privateKey, final String alias, final String pin,final OnSafeCallback<Integer> callback) {
		if(sn == null || sn.equals("") || context ==null || callback ==null){
			if(callback != null) callback.onResult(4,0);
			return ;
		}
		
		// All four string arguments must be non-null, but empty strings pass this check.
		if(certContentStr == null || privateKey ==null || alias ==null || pin ==null){
			callback.onResult(4,0);
			return;
		}
    
		
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result),0);
					return ;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,0);
					return ;	
				}
				

				
				// The arguments are sent in the order certificate, alias, PIN, matching the
				// library signature used here.
				instance.importEncCert(context, certContentStr, alias, pin, new FTCallback() {
					
					public void handleResult(FTUserErrCode errorCode, String optionalInfo,
							Void data) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode),0);
						
					}
					
					@Override
					public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
						handleResult(errorCode, (String) optionalInfo, (Void) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,String optionalInfo) {

					}
				});									

				
			}				

			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}
			
			@Override
			public void onShowUI(UICallbackType requestCode,String optionalInfo) {
				
			}		
		});
		
	}
	

	/**
	 * Validates input, checks the serial, then hands the certificate text to importCerts; as with
	 * importEncCert, the outcome is only in the code and the integer is 0.
	 */
	public void importSignCert(final Context context, final String sn, final String certContentStr, final OnSafeCallback<Integer> callback) {
		if(sn == null || sn.equals("") || context ==null || callback ==null){
			if(callback != null) callback.onResult(4,0);
			return ;
		}
		
		if(certContentStr == null ){
			callback.onResult(4,0);
			return ;
		}		
		
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result),0);
					return ;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,0);
					return ;				
				}				
				
				instance.importCerts(context, certContentStr, new FTCallback() {					
					public void handleResult(FTUserErrCode errorCode, String optionalInfo,
							Void data) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode),0);

						
					}
					
					@Override
					public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
						handleResult(errorCode, (String) optionalInfo, (Void) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,
							String optionalInfo) {
					}
				});									

				
			}				

			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}
			
			@Override
			public void onShowUI(UICallbackType requestCode,
					String optionalInfo) {
				

				
			}
		
		});		

	}


	/**
	 * Initializes the key with a value taken from pubKey, optionally SM4-decrypted, after the
	 * serial check. It reports the mapped result with integer 0, and may first report code 17 with
	 * integer 1 when the library asks for the one-key-init UI.
	 */
	public void initToken(final Context context, final String sn,final String sm4Key, final String pubKey,final OnSafeCallback<Integer> callback) {
		
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result, String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result),0);
					return;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,0);
					return ;				
				}

				// With no sm4Key, pubKey is passed to initKey as given; with a non-empty sm4Key it
				// is decrypted first.
				String tempPin = pubKey;
				// An undecodable input from SMUtil.decryptSM4 ends the operation with code 5
				// before initKey is reached.
				if(sm4Key != null && !sm4Key.equals("")){ // sm4Key进行解密
					try {
						tempPin = SMUtil.decryptSM4(sm4Key, pubKey);
					} catch (DecoderException e) {
						callback.onResult(5,0);
						e.printStackTrace();
						return;
					}					
				}
				
				instance.initKey(context, tempPin, new FTCallback() {
					
					public void handleResult(FTUserErrCode errorCode, String optionalInfo,
							Integer data) {						
						
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode),0);

					}
					
					@Override
					public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
						handleResult(errorCode, (String) optionalInfo, (Integer) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,
							String optionalInfo) {
						// This prompt arrives through onShowUI while initKey runs, so the same
						// callback can fire twice: once with 17 and again with the final result.
						if(requestCode == UICallbackType.FTF_ONEKEY_INIT){
							callback.onResult(17,1);
						}
					}
				});
				
			}				

			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}

			@Override
			public void onShowUI(UICallbackType requestCode,
					String optionalInfo) {
				

				
			}
		
		});		

	}


	/**
	 * Changes the device PIN after the serial check. Both PINs may arrive SM4-encrypted under
	 * sm4Key and are decrypted here before changePin; prompts and wrong-PIN details are turned
	 * into readable strings.
	 */
	@Override
	public void modifyPIN(final Context context, final String sn,final String sm4Key, final String oldPin,final String newPin,final OnSafeCallback<String> callback) {
		if(oldPin == null || oldPin.equals("") ){
			callback.onResult(4,"参数错误");
			return ;
		}

		if(newPin == null || newPin.equals("") ){
			callback.onResult(4,"参数错误");
			return ;
		}			
		
		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result,
					String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,"序列号与设备不匹配");
					return;					
				}
				
				// Both PINs are decrypted with the same key; if either decryption fails, code 5
				// with the exception message is reported and changePin is not called.
				String tempOldPin = oldPin;
				String tempNewPin = newPin;
				if(sm4Key != null && !sm4Key.equals("")){ // sm4Key进行解密
					try {
						tempOldPin = SMUtil.decryptSM4(sm4Key, oldPin);
						tempNewPin = SMUtil.decryptSM4(sm4Key, newPin);
					} catch (DecoderException e) {
						callback.onResult(5,e.getMessage());
						e.printStackTrace();
						return;
					}					
				}
				
				// Catches a null returned by decryption, so the library never receives a null PIN.
				if(tempOldPin == null || tempNewPin == null){
					callback.onResult(4,"参数错误");
					return;
				}
							
				instance.changePin(context, tempOldPin, tempNewPin, new FTCallback() {					
					public void handleResult(FTUserErrCode errorCode,
							String optionalInfo, Integer data) {
						// For a wrong old PIN, the Integer returned with the result is appended as
						// the remaining try count, e.g. message "PIN error" and data 3 become "PIN
						// error,剩余次数:3".
						if(errorCode == FTUserErrCode.FT_PASSWORD_WRONG){
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), optionalInfo+",剩余次数:"+data);
						} else {
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), optionalInfo);
						}
						
					}
					
					@Override
					public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
						handleResult(errorCode, (String) optionalInfo, (Integer) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,
							String optionalInfo) {
						// Asks the user to press the key; the caller then sees code 17 before the
						// final changePin result.
						if(requestCode == UICallbackType.FTF_USER_CHANGE_PIN){
							callback.onResult(17,"请按键");
						}
						
					}
				});
				
			}				

			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}

			@Override
			public void onShowUI(UICallbackType requestCode,
					String optionalInfo) {
				

			}		
		});
	}
	



	/**
	 * Signs input with a certificate chosen by certAlg. It runs strictly in order: serial check,
	 * default-PIN check, certificate listing, PIN decryption, then the device signature, and each
	 * step's failure ends the chain with one callback.
	 */
	@Override
	public void sign(final Context context, final String sn,final String input,final String sm4Key,final String pin, final int certAlg, final int signAlg, final OnSafeCallback<String> callback) {
		
		// PIN checks happen before any device access; a null or empty PIN returns code 4
		// immediately.
		if (pin==null){
			callback.onResult(4,"参数错误");
			return;
		}
		
		if (pin.equals("")){
			callback.onResult(4,"参数错误");
			return;
		}	
		

		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result,
					String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24, "序列号与设备不匹配");
					return;					
				}
				
				
				// Signing goes ahead only when the library reports FT_NOT_DEFAULT_PIN. Any other
				// result, including success, is mapped and reported by the else branch below.
				instance.isDefaultPIN(context, new FTCallback() {								
					public void handleResult(FTUserErrCode result, String errorMsg,
							Void data) {
						if(FTUserErrCode.FT_NOT_DEFAULT_PIN == result){
							instance.enumCert(context, new FTCallback() {
								
								public void handleResult(FTUserErrCode errorCode,
										String optionalInfo, List<FTUserCertInfo> data) {
									if(FTUserErrCode.FT_SUCCESS != errorCode ){
										callback.onResult(ErrCodeUtils.matchErrCode(errorCode), optionalInfo);
										return;
									}
									
									FTUserCertInfo des = null;
									// Same certificate choice as getCert: first RSA certificate of
									// either size for certAlg 1, first SM2 for certAlg 2.
									for (FTUserCertInfo item : data) {
										if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX
												|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
											if(certAlg == 1){ // 公钥加密算法：RSA加密
												des = item;
												break;
											}
										} else if (item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX
												|| item.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {											
											if(certAlg == 1){ // 公钥加密算法：RSA加密
												des = item;
												break;
											}
										} else if (item.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX
												|| item.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {											
											if(certAlg == 2){ // 公钥加密算法：SM2加密
												des = item;
												break;
											}
										} 						
									}
									
									if(des == null){
										callback.onResult(9,"不存在该证书");
										return;
									}						
									// The PIN is decrypted only after a certificate is found, so a
									// missing certificate is reported as code 9 even when the PIN
									// could not be decrypted.
									String tempPin = pin;
									if(sm4Key != null && !sm4Key.equals("")){ // sm4Key进行解密
										try {
											tempPin = SMUtil.decryptSM4(sm4Key, pin); // 解密PIN
										} catch (DecoderException e) {
											callback.onResult(5,e.getMessage());
											e.printStackTrace();
											return;
										}					
									}
									// A null decrypted PIN is reported as code 5 here, unlike
									// modifyPIN which uses 4 for the same case.
									if(tempPin ==null){
										callback.onResult(5,"参数错误");
										return;
									}									
									
									// signAlg 1 to 5 pick RSA with MD5, SHA1, SHA256, SHA384 or
									// SHA512, and 6 picks SM2. Any other value keeps the RSA_SHA1
									// default, so 2 and 0 behave the same. signAlg is not checked
									// against the certificate's type here.
									FTUserSignAlg signType = FTUserSignAlg.FTM_RSA_SHA1;
									switch (signAlg) {
									case 1:
										signType = FTUserSignAlg.FTM_RSA_MD5;
										break;
									case 2:
										signType = FTUserSignAlg.FTM_RSA_SHA1;
										break;
									case 3:
										signType = FTUserSignAlg.FTM_RSA_SHA256;
										break;
									case 4:
										signType = FTUserSignAlg.FTM_RSA_SHA384;
										break;
									case 5:
										signType = FTUserSignAlg.FTM_RSA_SHA512;
										break;
									case 6:
										signType = FTUserSignAlg.FTM_SM2;
										break;

									default:
										break;
									}
								    
									// The library's result string is returned as is with the
									// mapped code; the true argument is passed through unchanged.
									instance.sign(context, tempPin, des, signType, input, true,new FTCallback() {								
										public void handleResult(FTUserErrCode errorCode, String optionalInfo,
												Integer data) {
											callback.onResult(ErrCodeUtils.matchErrCode(errorCode), optionalInfo);
										}
										
										@Override
										public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
											handleResult(errorCode, (String) optionalInfo, (Integer) data);
										}
										
										@Override
										public void onShowUI(UICallbackType requestCode,
												String optionalInfo) {
											// Both the check-sign and do-sign prompts become code
											// 17, so a caller may get up to two prompt callbacks
											// before the final signature result.
											if(requestCode == UICallbackType.FTF_CHECK_SIGN
													|| requestCode == UICallbackType.FTF_DO_SIGN){
												callback.onResult(17,"请按键");
											}	
										}
									});
									
								}

								@Override
								public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
									handleResult(errorCode, (String) optionalInfo, (List<FTUserCertInfo>) data);
								}

								@Override
								public void onShowUI(UICallbackType requestCode,
										String optionalInfo) {
									

								}
							});

						}
						else{
							// Covers the default PIN as well as any failure of isDefaultPIN.
							callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
						}						
					}
					
					@Override
					public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
						handleResult(result, (String) errorMsg, (Void) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,
							String optionalInfo) {
						

					}
				});
				
			}
					
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}

			@Override
			public void onShowUI(UICallbackType requestCode,
					String optionalInfo) {
				
				
			}
		
		});
		
	}
	

	/**
	 * Signs certRequestData with P10Sign after the serial check. It validates that signAlg fits
	 * certAlg, but uses neither the PIN nor a certificate lookup; the result string comes straight
	 * from the library.
	 */
	public void signRaw(final Context context, final String sn, final byte[] certRequestData, final String pin, final int certAlg, final int signAlg, final OnSafeCallback<String> callback) {		

		if(sn == null || sn.equals("") || context ==null || callback ==null){
			if(callback != null) callback.onResult(4,"参数错误");
			return ;
		}		
		
		// Only null is rejected; an empty array is passed through to the library.
		if(certRequestData == null){
			callback.onResult(4,"参数错误");
			return;
		}			

		instance.getSN(context, new FTCallback() {			
			public void handleResult(FTUserErrCode result,
					String errorMsg, Integer data) {
				if(FTUserErrCode.FT_SUCCESS != result ){
					callback.onResult(ErrCodeUtils.matchErrCode(result), errorMsg);
					return;
				}
				
				if(!sn.equals(errorMsg)){
					callback.onResult(24,"序列号与设备不匹配");
					return;					
				}
				
				// Unlike sign, the default here is RSA_MD5, so an unknown signAlg such as 0 signs
				// with MD5.
				FTUserSignAlg signType = FTUserSignAlg.FTM_RSA_MD5;
				switch (signAlg) {
				case 1:
					// RSA digests 1 to 5 are refused with code 4 when certAlg is 2, keeping an RSA
					// algorithm off an SM2 certificate choice.
					if (certAlg == 2) {
						callback.onResult(4,"参数错误");
						return;
					} else {
						signType = FTUserSignAlg.FTM_RSA_MD5;
					}
					break;
				case 2:
					if (certAlg == 2) {
						callback.onResult(4,"参数错误");
						return;
					} else {
						signType = FTUserSignAlg.FTM_RSA_SHA1;
					}
					break;
				case 3:
					if (certAlg == 2) {
						callback.onResult(4,"参数错误");
						return;
					} else {
						signType = FTUserSignAlg.FTM_RSA_SHA256;
					}
					break;
				case 4:
					if (certAlg == 2) {
						callback.onResult(4,"参数错误");
						return;
					} else {
						signType = FTUserSignAlg.FTM_RSA_SHA384;
					}
					break;
				case 5:
					if (certAlg == 2) {
						callback.onResult(4,"参数错误");
						return;
					} else {
						signType = FTUserSignAlg.FTM_RSA_SHA512;
					}
					break;
				case 6:
					// SM2 is refused only for certAlg 1; any other certAlg, such as 0 or 2, lets
					// SM2 through.
					if (certAlg == 1) {
						callback.onResult(4,"参数错误");
						return;
					} else {
						signType = FTUserSignAlg.FTM_SM2;
					}
					break;
				// An unknown signAlg skips the certAlg check entirely and keeps the MD5 default.
				default:
					break;
				}		
				
				// The request bytes and chosen algorithm go straight to the library, and the
				// single callback reports its mapped code and string.
				instance.P10Sign(context, certRequestData, signType, new FTCallback() {
					
					public void handleResult(FTUserErrCode errorCode,
							String optionalInfo, Void data) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode), optionalInfo);
						
					}
					
					@Override
					public void onResult(FTUserErrCode errorCode, Object optionalInfo, Object data) {
						handleResult(errorCode, (String) optionalInfo, (Void) data);
					}
					
					@Override
					public void onShowUI(UICallbackType requestCode,
							String optionalInfo) {
						

						
					}
				});


			}
					
			@Override
			public void onResult(FTUserErrCode result, Object errorMsg, Object data) {
				handleResult(result, (String) errorMsg, (Integer) data);
			}

			@Override
			public void onShowUI(UICallbackType requestCode,
					String optionalInfo) {

				
			}
		
		});		
		
	}
	
}
