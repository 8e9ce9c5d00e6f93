/*
 * Works out which hardware keys and optional platform APIs the running device has, and keeps the
 * results in static fields that the rest of the program reads through the static synchronized
 * getters. detect() first takes each value from a named application property read through the
 * AppMidlet. It then fills any API level that is still unset from system properties, and falls
 * back to matching the microedition.platform string for brand and model. Finally, if no left
 * softkey was configured, it probes RenderCanvas key names to guess softkey and clear-key codes.
 * Configured softkeys are also copied into AppController's static key fields. Because the state is
 * static, every instance shares it, and the setters can override detected values afterwards.
 */
package unnamed;

import app.core.AppMidlet;

/**
 * Represents device capabilities
 */
public final class DeviceCapabilities {

	/**
	 * Source of the application properties that detect() reads first; a usable value there takes
	 * precedence over system-property auto-detection.
	 */
	private AppMidlet app;

	/**
	 * Only getKeyName is called on it, from the find methods that run at the end of detect().
	 */
	private RenderCanvas canvas; //for keyboard detection

	// Device
	// -------------------------
	private static String deviceId;
	/**
	 * Filled from the brand property, else by detectFromPlatform; brand and model must both be
	 * non-null for the model-specific fixes and knownDevice to be computed.
	 */
	private static String brand;
	private static String model;

	// UI capabilities
	// -------------------------
	private static boolean knownDevice;
	/**
	 * Key codes use 0 for not known. A nonzero leftSoftkey after the property reads is what stops
	 * detect() from probing the canvas.
	 */
	private static int leftSoftkey;
	private static int middleSoftkey;
	private static int rightSoftkey;
	private static int clearKey;
	private static boolean keyEventsEnabled;
	/**
	 * Set by detectPlatformType to 2, 3 or 7; each find method branches on it.
	 */
	private static int keyLayout;
	/**
	 * Never set by detect(); it only changes through setSoftkeysKnown.
	 */
	private static boolean softkeysKnown;

	// API Levels
	// -------------------------
	private static int pimApi;
	/**
	 * API levels are encoded as major*100 + minor, so 1.1 is 101; 0 means unsupported or not yet
	 * found, and auto-detection only runs while a level is still 0.
	 */
	private static int mmApi;
	private static int wmaApi;
	private static int locApi;
	private static int bluetoothApi;

	// Other var
	// -------------------------
	private static int lastKeyCode;
	/**
	 * Set at most once: detect() only fills it while it is null, and uses "en-UK" when the system
	 * reports nothing.
	 */
	private static String locale;
	/**
	 * Cached microedition.platform string, with "" standing in for an absent property; only filled
	 * when detectFromPlatform runs.
	 */
	private static String platform;
	/**
	 * Nothing in detect() reads or writes this flag; it holds whatever setFullScreen last stored,
	 * false by default.
	 */
	private static boolean fullScreen;

	/**
	 * Constructor. Specifies the application wrapping the device capabilities
	 */
	public DeviceCapabilities(AppMidlet app, RenderCanvas c) {
		// Construction only stores references; nothing is detected until detect() is called.
		this.app = app;
		this.canvas = c;
	}

	/**
	 * Auto-detect capabilities for current device.
	 */
	public final void detect() {
		
		// deviceId
		try {
			// Each property read sits in its own try, so a failing read leaves that field as it
			// was and the later reads still run. A null or empty brand or model later triggers
			// detectFromPlatform.
			deviceId    = app.getAppProperty("deviceId");
		} catch (Exception ne) { }
		
		// brand
		try {
			brand    = app.getAppProperty("brand");
		} catch (Exception ne) { }

		// model
		try {
			model    = app.getAppProperty("model");
		} catch (Exception ne) { }
		
		// leftSoftkey
		try {
			String s = app.getAppProperty("leftSoftkey");
			// Absent or empty values leave the code as it was, and a non-numeric value makes
			// parseInt throw, which is swallowed the same way. A parsed value such as "-6" is
			// written both to this class and to AppController's static key field.
			if (s != null && !s.equals("")) {
				AppController.KEY_SOFT_LEFT = leftSoftkey = Integer.parseInt(s);
			}
		} catch (Exception ne) { }
		
		// middleSoftkey
		try {
			String s = app.getAppProperty("middleSoftkey");
			if (s != null && !s.equals("")) {
				AppController.KEY_SOFT_MIDDLE = middleSoftkey = Integer.parseInt(s);
			}
		} catch (Exception ne) { }

		// rightSoftkey
		try {
			String s = app.getAppProperty("rightSoftkey");
			if (s != null && !s.equals("")) {
				AppController.KEY_SOFT_RIGHT = rightSoftkey = Integer.parseInt(s);
			}
		} catch (Exception ne) { }		

		// clearKey
		try {
			String s = app.getAppProperty("clearKey");
			if (s != null && !s.equals("")) {
				AppController.KEY_CLEAR = clearKey = Integer.parseInt(s); 
			}
		} catch (Exception ne) { }
		
		// wmaApi
		try {
			String s = app.getAppProperty("wmaApi");
			if (s != null && !s.equals("")) {
				// Property API levels are taken as given, without the minimum of 100 that
				// auto-detection applies, and any nonzero value stops the auto-detection below.
				DeviceCapabilities.wmaApi = Integer.parseInt(s);
			}
		} catch (Exception wmaa) { }
		
		// pimApi
		try {
			String s = app.getAppProperty("pimApi");
			if (s != null && !s.equals("")) {
				DeviceCapabilities.pimApi = Integer.parseInt(s);
			}
		} catch (Exception pima) { }
		
		// locApi
		try {
			String s = app.getAppProperty("locApi");
			if (s != null && !s.equals("")) {
				DeviceCapabilities.locApi = Integer.parseInt(s);
			}
		} catch (Exception loci) { }
		
		// mmApi
		try {
			String s = app.getAppProperty("mmApi");
			if (s != null && !s.equals("")) {
				DeviceCapabilities.mmApi = Integer.parseInt(s);
			}
		} catch (Exception loci) { }
		
		// DOWNLOAD_SOURCE (read, currently unused)
		try {
			String s = app.getAppProperty("DOWNLOAD_SOURCE");
			if (s != null && !s.equals("")) {
			}
		} catch (Exception loci) { }
		
		// DOWNLOADED_WITH_USER_AGENT (read, currently unused)
		try {
			String s = app.getAppProperty("DOWNLOADED_WITH_USER_AGENT");
			if (s != null && !s.equals("")) {
			}
		} catch (Exception loci) { }
		
		// Auto Detection: User locale
		try {
			// Locale is only looked up while still null, so a second detect() call keeps the first
			// result.
			if (locale == null) {
				String s = System.getProperty("microedition.locale");
				if (s != null && !s.equals("")) {
					locale = s;
				} else {
					locale = "en-UK";
				}
			}
		} catch (Exception loci) { }
		
		// Auto Detection: WMA API Level
		try {
			if (DeviceCapabilities.wmaApi == 0) {
				String s = System.getProperty("wireless.messaging.version");
				if (s != null && !s.equals("")) {
					// The version is read as "M.m" and turned into M*100+m by dropping the dot and
					// inserting a 0: "1.1" becomes "101" and "2.0" becomes "200". Any other
					// length, such as "2.0.1", keeps the 100 set here.
					DeviceCapabilities.wmaApi = 100;
					
					if (s.length()==3) {
					
						String v = s.substring(0,1) + "0" + s.substring(2,3);
						try {
							
							// If parseInt throws, the assignment never happens and 100 stays. A
							// parsed value below 100, as "0.9" giving "009" = 9, is raised to 100.
							if ((DeviceCapabilities.wmaApi = Integer.parseInt(v)) < 100) {								
								DeviceCapabilities.wmaApi = 100;
							}
						} catch(Exception e) {}
					
					}
				}
			}
		} catch (Exception wmaa) { }
		
		// Auto Detection: PIM API Level
		try {
			// Same M.m to M0m conversion and floor of 100 as for WMA.
			if (pimApi == 0) {
				String s = System.getProperty("microedition.pim.version");
				if (s != null && !s.equals("")) {
					pimApi = 100;
					
					if (s.length()==3) {
					
						String v = s.substring(0,1) + "0" + s.substring(2,3);
						try {
							
							if ((pimApi = Integer.parseInt(v)) < 100) {								
								pimApi = 100;
							}
						} catch(Exception e) {}
					
					}
				}
			}
		} catch (Exception pim) { }	
		
		// Auto Detection: Bluetooth API Level
		try {
			if (bluetoothApi == 0) {
				String s = System.getProperty("bluetooth.api.version");
				
				// The lowercase property name is tried first and the capitalised one only when it
				// gives null. Any non-empty value counts as level 100; the version text itself is
				// not parsed.
				if (s == null) {
					s = System.getProperty("Bluetooth.api.version");
				}
				
				if (s != null && !s.equals("")) {
					bluetoothApi = 100;					
				}
			}
		} catch (Exception pim) { }	
		
		// Auto Detection: MSA API
		try {
			// A non-empty MSA version implies both WMA and PIM support, so whichever of those
			// levels is still 0 becomes 100, and levels already found are left alone.
			String s = System.getProperty("microedition.msa.version");
			if (s != null && !s.equals("")) {
				if (wmaApi == 0) { wmaApi = 100; }
				if (pimApi == 0) { pimApi = 100; }
			}
		} catch (Exception msa) { }		

		// Auto Detection: Multimedia API
		try {
			if (mmApi == 0) {
				String s = System.getProperty("microedition.media.version");
				
				if (s != null && !s.equals("")) {
					// Multimedia uses 101 as its floor: "1.2" converts to 102 and stays, while
					// "1.1" gives 101 and "1.0" gives 100, and both are below 102 and become 101.
					mmApi = 101;
					
					if (s.length()==3) {
						String v = s.substring(0,1) + "0" + s.substring(2,3);
						try {
							if ((mmApi = Integer.parseInt(v)) < 102) {
								mmApi = 101;
							}
						} catch(Exception e) {}
					}
				
				}
			}
			
			// This read sits outside the mmApi == 0 guard, so it runs every time, but it only
			// takes effect when neither a property nor a media version gave a level; then any
			// snapshot encoding gives 101.
			String s = System.getProperty("video.snapshot.encodings");
			if ((mmApi == 0) && (s != null && !s.equals(""))) {
					mmApi = 101;
			}
		} catch (Exception mm) { }
		
		// Fallback: derive brand and model from the platform string
		// ----------------------------
		if (brand == null || brand.equals("") || model == null || model.equals("")) {
			// Runs when either brand or model is missing. It may replace both, or leave both
			// untouched if no platform pattern matches.
			detectFromPlatform();
		}
		
		// UI Capabilities Fixes
		// ----------------------------
		if (brand != null && model != null)	{
			// Reached only with both values non-null, which the equals calls in this block need.
			// If neither the properties nor the platform match supplied them, knownDevice keeps
			// its previous value.
			knownDevice = hasKnownModel();
			
			if (brand.equals("Nokia") && model.equals("6280")) {
				// Writes the shared AppController.lastUrl, and only for brand Nokia with model
				// exactly "6280".
				AppController.lastUrl = "capture://image";
			}
			
			// Models are compared as exact, case-sensitive strings, so a model set by
			// detectFromPlatform must be spelled the same way to match here.
			if (brand.equals("Nokia") && (
				model.equals("X2-02") ||
				
				
				model.equals("300") || model.equals("303") || 
				
				model.equals("200") || model.equals("201") ||
				
				model.equals("C2-05") || model.equals("X2-05") ||
				
				model.equals("C3-01") ||
				
				model.equals("C2-02") ||
				
				model.equals("C2-03") ||
				
				model.equals("C2-06") ||
				
				model.equals("C2-01") || model.equals("X2-01") ||
				
				model.equals("C3-01") ||
				
				model.equals("X3-02") ||
				
				model.equals("X2-00") ||
				
				model.equals("C3-00") ||
				
				model.equals("6303i") ||
				
				model.equals("6303") ||
				
				model.equals("5330") ||
				
				model.equals("X3-00") ||
				
				model.equals("C2-06") ||
				
				model.equals("7510") ||
				
				model.equals("7230") ||
				
				model.equals("X3") ||
				
				model.equals("3720") ||
				
				model.equals("7020") ||
				
				model.equals("5233") ||
				
				model.equals("5530") || 
				
				model.equals("5228") || 
				
				model.equals("5250") ||
				
				model.equals("6124") ||
				
				model.equals("E51") ||
				
				model.equals("5700") ||
				
				model.equals("6290") ||
				
				model.equals("N81") ||
				
				model.equals("6121") ||
				
				model.equals("6120") ||
				
				model.equals("N76") || 
				
				model.equals("E63") || 
				
				model.equals("E60") || 
				
				model.equals("N71") || 
				
				model.equals("E70") || 
				
				model.equals("E65") || 
				
				model.equals("E62") || 
				
				model.equals("E61i") || 
				
				model.equals("E61") ||
				
				model.equals("E50") || 
				
				model.equals("N93i") || 
				
				model.equals("N93") || 
				
				model.equals("N92") || 
				
				model.equals("N80") || 
				
				model.equals("N77") || 
				
				model.equals("N75") || 
				
				model.equals("N73") || 
				
				model.equals("6700") || 
				
				model.equals("6702") ||
				
				model.equals("5630") || 
				
				model.equals("X5-01") || 
				
				model.equals("5320") || 
				
				model.equals("6650") ||
				
				model.equals("6210"))) {
				
				applySoftkeyLayout(true);
			}
		}
		
		// Canvas probing runs only when no leftSoftkey property gave a nonzero code. It then
		// overwrites all four key fields, including middle, right or clear codes that came from
		// properties. Its results go only into this class's fields, not into AppController.
		if (leftSoftkey == 0) {
			// Auto-detect keyboard Events & map softkeys			
			keyLayout = detectPlatformType();
			leftSoftkey = findLeftSoftkey();
			middleSoftkey = findMiddleSoftkey();
			rightSoftkey = findRightSoftkey();
			clearKey = findClearKey();
		}
	}

	/**
	 * Guesses brand and model by substring search in microedition.platform. The branches run in
	 * order and the first pattern found anywhere in the string wins and returns. A longer name
	 * must therefore come before any name that is a prefix of it, as Nokia6303i before Nokia6303
	 * and NokiaN93i before NokiaN93. Some patterns map to a shorter model: both NokiaE5-00 and
	 * NokiaE5-01 give "E5".
	 */
	private static void detectFromPlatform() {
		try {
			platform = System.getProperty("microedition.platform");
			if (platform == null) {
				// Replacing null with "" lets the indexOf calls run without throwing; nothing
				// matches, so brand and model keep whatever they held.
				platform = "";
			}

			if (platform.indexOf("NokiaE71") != -1) {
				brand = "Nokia";
				model = "E71";
				return;
			} else if (platform.indexOf("NokiaE73") != -1) {
				brand = "Nokia";
				model = "E73";
				return;
			} else if (platform.indexOf("NokiaE5-00") != -1) {
				brand = "Nokia";
				model = "E5";
				return;
			} else if (platform.indexOf("NokiaE5-01") != -1) {
				brand = "Nokia";
				model = "E5";
				return;
			} else if (platform.indexOf("NokiaC3-00") != -1) {
				brand = "Nokia";
				model = "C3";
				return;
			} else if (platform.indexOf("Nokia6790") != -1) {
				brand = "Nokia";
				model = "6790";
				return;
			} else if (platform.indexOf("NokiaE72") != -1) {
				brand = "Nokia";
				model = "E72";
				return;
			} else if (platform.indexOf("NokiaE71") != -1) {
				brand = "Nokia";
				model = "E71";
				return;
			} else if (platform.indexOf("NokiaE71-2") != -1) {
				brand = "Nokia";
				model = "E71-2";
				return;
			} else if (platform.indexOf("NokiaE72-3") != -1) {
				brand = "Nokia";
				model = "E72-3";
				return;
			} else if (platform.indexOf("NokiaE71x") != -1) {
				brand = "Nokia";
				model = "E71x";
				return;
			} else if (platform.indexOf("NokiaE71x") != -1) {
				brand = "Nokia";
				model = "E71x";
				return;
			} else if (platform.indexOf("NokiaE63") != -1) {
				brand = "Nokia";
				model = "E63";
				return;
			} else if (platform.indexOf("NokiaE61i") != -1) {
				brand = "Nokia";
				model = "E61i";
				return;
			} else if (platform.indexOf("NokiaE62") != -1) {
				brand = "Nokia";
				model = "E62";
				return;
			} else if (platform.indexOf("NokiaE61") != -1) {
				brand = "Nokia";
				model = "E61";
				return;
			} else if (platform.indexOf("Nokia6280") != -1) {
				brand = "Nokia";
				model = "6280";
				return;
			} else if (platform.indexOf("NokiaX5-01") != -1) {
				brand = "Nokia";
				model = "X5-01";
				return;
			} else if (platform.indexOf("SonyEricssonM1i") != -1) {
				brand = "SonyEricsson";
				model = "M1i";
				return;
			} else if (platform.indexOf("SAMSUNG-B3210") != -1) {
				brand = "Samsung";
				model = "B3210";
				return;
			} else if (platform.indexOf("NokiaX2-01") != -1) {
				brand = "Nokia";
				model = "X2-01";
				return;
			} else if (platform.indexOf("NokiaE6-00") != -1) {
				brand = "Nokia";
				model = "E6";
				return;
			} else if (platform.indexOf("Nokia702T") != -1) {
				brand = "Nokia";
				model = "702T";
				return;
			} else if (platform.indexOf("NokiaX2-02") != -1) {
				brand = "Nokia";
				model = "X2-02";
				return;
			} else if (platform.indexOf("Nokia300") != -1) {
				brand = "Nokia";
				model = "300";
				return;
			} else if (platform.indexOf("Nokia303") != -1) {
				brand = "Nokia";
				model = "303";
				return;
			} else if (platform.indexOf("Nokia200") != -1) {
				brand = "Nokia";
				model = "200";
				return;
			} else if (platform.indexOf("Nokia201") != -1) {
				brand = "Nokia";
				model = "201";
				return;
			} else if (platform.indexOf("NokiaC2-05") != -1) {
				brand = "Nokia";
				model = "C2-05";
				return;
			} else if (platform.indexOf("NokiaX2-05") != -1) {
				brand = "Nokia";
				model = "X2-05";
				return;
			} else if (platform.indexOf("NokiaC3-01") != -1) {
				brand = "Nokia";
				model = "C3-01";
				return;
			} else if (platform.indexOf("NokiaC2-02") != -1) {
				brand = "Nokia";
				model = "C2-02";
				return;				
			} else if (platform.indexOf("NokiaC2-03") != -1) {
				brand = "Nokia";
				model = "C2-03";
				return;			
			} else if (platform.indexOf("NokiaC2-06") != -1) {
				brand = "Nokia";
				model = "C2-06";
				return;		
			} else if (platform.indexOf("NokiaC2-01") != -1) {
				brand = "Nokia";
				model = "C2-01";
				return;	
			} else if (platform.indexOf("NokiaX2-01") != -1) {
				brand = "Nokia";
				model = "X2-01";
				return;					
			} else if (platform.indexOf("NokiaC3-01") != -1) {
				brand = "Nokia";
				model = "C3-01";
				return;																				
			} else if (platform.indexOf("NokiaX3-02") != -1) {
				brand = "Nokia";
				model = "X3-02";
				return;							
			} else if (platform.indexOf("NokiaX2-00") != -1) {
				brand = "Nokia";
				model = "X2-00";
				return;				
			} else if (platform.indexOf("NokiaC3-00") != -1) {
				brand = "Nokia";
				model = "C3-00";
				return;										
			} else if (platform.indexOf("Nokia6303i") != -1) {
				brand = "Nokia";
				model = "6303i";
				return;										
			} else if (platform.indexOf("Nokia6303") != -1) {
				brand = "Nokia";
				model = "6303";
				return;																		
			} else if (platform.indexOf("Nokia5330") != -1) {
				brand = "Nokia";
				model = "5330";
				return;																			
			} else if (platform.indexOf("NokiaX3-00") != -1) {
				brand = "Nokia";
				model = "X3-00";
				return;																	
			} else if (platform.indexOf("NokiaC2-06") != -1) {
				brand = "Nokia";
				model = "C2-06";
				return;																			
			} else if (platform.indexOf("Nokia7510") != -1) {
				brand = "Nokia";
				model = "7510";
				return;																			
			} else if (platform.indexOf("Nokia7230") != -1) {
				brand = "Nokia";
				model = "7230";
				return;																			
			} else if (platform.indexOf("NokiaX3") != -1) {
				brand = "Nokia";
				model = "X3";
				return;																										
			} else if (platform.indexOf("Nokia3720") != -1) {
				brand = "Nokia";
				model = "3720";
				return;																													
			} else if (platform.indexOf("Nokia7020") != -1) {
				brand = "Nokia";
				model = "7020";
				return;																													
			} else if (platform.indexOf("Nokia5233") != -1) {
				brand = "Nokia";
				model = "5233";
				return;																													
			} else if (platform.indexOf("Nokia5530") != -1) {
				brand = "Nokia";
				model = "5530";
				return;																													
			} else if (platform.indexOf("Nokia5228") != -1) {
				brand = "Nokia";
				model = "5228";
				return;																													
			} else if (platform.indexOf("Nokia5250") != -1) {
				brand = "Nokia";
				model = "5250";
				return;																													
			} else if (platform.indexOf("Nokia6124") != -1) {
				brand = "Nokia";
				model = "6124";
				return;																													
			} else if (platform.indexOf("NokiaE51") != -1) {
				brand = "Nokia";
				model = "E51";
				return;																													
			} else if (platform.indexOf("Nokia5700") != -1) {
				brand = "Nokia";
				model = "5700";
				return;																													
			} else if (platform.indexOf("Nokia6290") != -1) {
				brand = "Nokia";
				model = "6290";
				return;																													
			} else if (platform.indexOf("NokiaN81") != -1) {
				brand = "Nokia";
				model = "N81";
				return;																													
			} else if (platform.indexOf("Nokia6121") != -1) {
				brand = "Nokia";
				model = "6121";
				return;																													
			} else if (platform.indexOf("Nokia6120") != -1) {
				brand = "Nokia";
				model = "6120";
				return;																													
			} else if (platform.indexOf("NokiaN76") != -1) {
				brand = "Nokia";
				model = "N76";
				return;																													
			} else if (platform.indexOf("NokiaE63") != -1) {
				brand = "Nokia";
				model = "E63";
				return;																													
			} else if (platform.indexOf("NokiaE60") != -1) {
				brand = "Nokia";
				model = "E60";
				return;																													
			} else if (platform.indexOf("NokiaN71") != -1) {
				brand = "Nokia";
				model = "N71";
				return;																													
			} else if (platform.indexOf("NokiaE70") != -1) {
				brand = "Nokia";
				model = "E70";
				return;																													
			} else if (platform.indexOf("NokiaE65") != -1) {
				brand = "Nokia";
				model = "E65";
				return;				
			} else if (platform.indexOf("NokiaE62") != -1) {
				brand = "Nokia";
				model = "E62";
				return;					
			} else if (platform.indexOf("NokiaE61i") != -1) {
				brand = "Nokia";
				model = "E61i";
				return;										
			} else if (platform.indexOf("NokiaE61") != -1) {
				brand = "Nokia";
				model = "E61";
				return;				
			} else if (platform.indexOf("NokiaE50") != -1) {
				brand = "Nokia";
				model = "E50";
				return;				
			} else if (platform.indexOf("NokiaN93i") != -1) {
				brand = "Nokia";
				model = "N93i";
				return;				
			} else if (platform.indexOf("NokiaN93") != -1) {
				brand = "Nokia";
				model = "N93";
				return;							
			} else if (platform.indexOf("NokiaN92") != -1) {
				brand = "Nokia";
				model = "N92";
				return;								
			} else if (platform.indexOf("NokiaN80") != -1) {
				brand = "Nokia";
				model = "N80";
				return;								
			} else if (platform.indexOf("NokiaN77") != -1) {
				brand = "Nokia";
				model = "N77";
				return;										
			} else if (platform.indexOf("NokiaN75") != -1) {
				brand = "Nokia";
				model = "N75";
				return;										
			} else if (platform.indexOf("NokiaN73") != -1) {
				brand = "Nokia";
				model = "N73";
				return;										
			} else if (platform.indexOf("Nokia6700") != -1) {
				brand = "Nokia";
				model = "6700";
				return;										
			} else if (platform.indexOf("Nokia6702") != -1) {
				brand = "Nokia";
				model = "6702";
				return;										
			} else if (platform.indexOf("Nokia5630") != -1) {
				brand = "Nokia";
				model = "5630";
				return;												
			} else if (platform.indexOf("NokiaX5-01") != -1) {
				brand = "Nokia";
				model = "X5-01";
				return;												
			} else if (platform.indexOf("Nokia5320") != -1) {
				brand = "Nokia";
				model = "5320";
				return;																										
			} else if (platform.indexOf("Nokia6650") != -1) {
				brand = "Nokia";
				model = "6650";
				return;																							
			} else if (platform.indexOf("Nokia6210") != -1) {
				brand = "Nokia";
				model = "6210";
				return;																																		
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Called only from detect() once brand and model are known to be non-null. It returns true
	 * only for the listed brand and model pairs, compared exactly, and false for everything else,
	 * including other brands. The result becomes knownDevice.
	 */
	private synchronized boolean hasKnownModel() {
		if (DeviceCapabilities.brand.equals("Nokia")) {
			if (DeviceCapabilities.model.equals("E71") ||
				DeviceCapabilities.model.equals("E73") ||
				DeviceCapabilities.model.equals("E5") ||
				DeviceCapabilities.model.equals("C3") ||
				DeviceCapabilities.model.equals("6790") ||
				DeviceCapabilities.model.equals("E72") ||
				DeviceCapabilities.model.equals("E71") ||
				DeviceCapabilities.model.equals("E71-2") ||
				DeviceCapabilities.model.equals("E71-3") ||
				DeviceCapabilities.model.equals("E71x") ||
				DeviceCapabilities.model.equals("E63") ||
				DeviceCapabilities.model.equals("E61i") ||
				DeviceCapabilities.model.equals("E62") ||
				DeviceCapabilities.model.equals("E61") ||
				DeviceCapabilities.model.equals("X5-01") ||
				DeviceCapabilities.model.equals("X2-01") ||
				DeviceCapabilities.model.equals("702T") ||
				DeviceCapabilities.model.equals("E6") ||
				DeviceCapabilities.model.equals("X2-01")) {
				return true;
			}
		} else if (DeviceCapabilities.brand.equals("SonyEricsson")) {
			if (DeviceCapabilities.model.equals("M1i")) {
				return true;
			}
		} else if (DeviceCapabilities.brand.equals("Samsung")) {				
			if (DeviceCapabilities.model.equals("B3210")) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Key layout codes: 2 = Nokia UI, 3 = SonyEricsson, 7 = other / generic
	 */
	private static int detectPlatformType() {
		int platformCode;
		try {			
			// If the property is null, indexOf throws a NullPointerException; the catch turns that
			// into layout 7. The Nokia check comes first, so a string containing both names counts
			// as Nokia.
			String sPlatform = System.getProperty("microedition.platform");
			if (sPlatform.indexOf("Nokia") != -1) {
				platformCode = 2;
			} else if (sPlatform.indexOf("SonyEricsson") != -1) {
				platformCode = 3;
			} else {
				platformCode = 7;
			}			
		} catch (Throwable e) {
			platformCode = 7;
		}
		return platformCode;
	}

	/**
	 * Search for known softkeys
	 */	
	private int findLeftSoftkey() {
		// Layouts 2 and 3 return a fixed -6 without asking the canvas. Layout 7 scans codes -125
		// to 125 in ascending order, so a matching negative code is found before any positive one.
		// No match, another layout, or any Throwable during the scan gives 0.
		try {
			int i;
			
			// Nokia UI (SymbianOS)
			// --------------------------
			if (this.keyLayout == 2) {
				return (-6); // Nokia UI default code
			}
			
			// SonyEricsson
			// --------------------------
			if (this.keyLayout == 3) {
				return (-6); // SonyEricsson UI default code
			}
			
			// Other
			// --------------------------
			if (this.keyLayout == 7) {			
				for (i = -125; i <= 125; i++) {
					if (i == 0) {
						continue;
					}
					
					String keyName;
					try {
						// A code for which getKeyName throws IllegalArgumentException is skipped
						// without ending the scan. A null name would instead throw at toUpperCase
						// and end the whole search with 0.
						keyName = this.canvas.getKeyName(i);
					} catch (IllegalArgumentException e) {
						continue; // not a key of this device
					}
					keyName = keyName.toUpperCase();
					// Upper-casing makes the match case-insensitive: "Soft1" or "Left Soft"
					// qualifies, since each contains SOFT together with 1 or LEFT.
					if (keyName.indexOf("SOFT") >= 0) {
						if (keyName.indexOf("1") >= 0) {
							return i;
						} else if (keyName.indexOf("LEFT") >= 0) {
							return i;
						}
					}
				}
			}			
		} catch (Throwable e) { }
		return 0;
	}

	/**
	 * Search for known softkeys
	 */
	private int findMiddleSoftkey() {
		// Only the Nokia layout is probed, and only at code -5, which is accepted if its name
		// contains SOFT in any case. Other layouts, a name without SOFT, or an exception from
		// getKeyName give 0.
		try {
			// Nokia UI (SymbianOS)
			// --------------------------
			if (this.keyLayout == 2) {
				String keyName = this.canvas.getKeyName(-5);
				keyName = keyName.toUpperCase();
				if (keyName.indexOf("SOFT") >= 0) {
					return -5;
				}
			}		
		} catch (Throwable e) { }
		return 0;
	}

	/**
	 * Search for known softkeys
	 */
	private int findRightSoftkey() {
		// Mirrors findLeftSoftkey, with a fixed -7 for layouts 2 and 3 and different name tests
		// for layout 7.
		try {
			int i;
			
			// Nokia UI (SymbianOS)
			// --------------------------
			if (this.keyLayout == 2) {
				return (-7); // Nokia UI default code
			}
			
			// SonyEricsson UI	
			// --------------------------
			if (this.keyLayout == 3) {
				return (-7); // SonyEricsson UI default code
			}
			
			// Other UI
			// --------------------------
			if (this.keyLayout == 7) {
				for (i = -125; i <= 125; i++) {
					if (i == 0) {
						continue;
					}
					
					String keyName;
					try {
						keyName = this.canvas.getKeyName(i);
					} catch (IllegalArgumentException e) {
						continue; // not a key of this device
					}
					keyName = keyName.toUpperCase();
					// A soft key name qualifies when it also contains 2, 4 or RIGHT, so "SOFT1" is
					// passed over while "SOFT2" is returned; the first qualifying code in the
					// ascending scan wins.
					if (keyName.indexOf("SOFT") >= 0) {
						if (keyName.indexOf("2") >= 0) {
							return i;
						} else if (keyName.indexOf("4") >= 0) {
							return i;
						} else if (keyName.indexOf("RIGHT") >= 0) {
							return i;
						}
					}
				}
			}			
		} catch (Throwable e) { }
		
		return 0;
	}

	/**
	 * Search for known clear key
	 */
	private int findClearKey() {
		// For layouts 2 and 3 every path returns -8, including the catch taken when getKeyName
		// throws or returns null. Layout 7 never asks the canvas here and gives 0.
		try {
			// Nokia UI (SymbianOS)
			// --------------------------
			if (this.keyLayout == 2) {
				String keyName = this.canvas.getKeyName(-8);
				keyName = keyName.toUpperCase();
				if (keyName.indexOf("CLEAR") >= 0) {
					return -8;
				}
				
				return -8; // HARDCODE: Nokia UI
			}
			
			// SonyEricsson UI
			// --------------------------
			if (this.keyLayout == 3) {
				String keyName = this.canvas.getKeyName(-8);
				keyName = keyName.toUpperCase();
				if (keyName.indexOf("CLEAR") >= 0) {
					return -8;
				} else if (keyName.indexOf("C") >= 0) {
					return -8;
				}
				
				return -8; // HARDCODE: SonyEricsson UI					
			}
			
			
		} catch (Throwable e) {
			return -8;
		}
		
		return 0; // other layouts: no clear key
	}

	/**
	 * Utility to get last registered key code
	 * 
	 */
	public static synchronized int getLastKeyCode() {
		// Both accessors synchronize on the class, so a code stored from one thread is visible to
		// readers on another. detect() never touches this value.
		return lastKeyCode;
	}

	/**
	 * Utility to set last registered key code
	 * 
	 */
	public static synchronized void setLastKeyCode(int lastKeyCode) {
		DeviceCapabilities.lastKeyCode = lastKeyCode;
	}

	/**
	 * Utility to check if keyEvents are supported on device
	 * 
	 */
	public static synchronized boolean isKeyEventsEnabled() {
		// Never set by detect(); it holds whatever setKeyEventsEnabled last stored, false by
		// default.
		return keyEventsEnabled;
	}

	/**
	 * Utility to set wether keyEvents are supported on device
	 * 
	 */
	public static synchronized void setKeyEventsEnabled(boolean keysEventsEnabled) {
		DeviceCapabilities.keyEventsEnabled = keysEventsEnabled;
	}

	/**
	 * Returns phone brand
	 * 
	 */
	public static synchronized String getBrand() {
		return brand;
	}

	/**
	 * Utility to set phone brand
	 * 
	 */
	public static synchronized void setBrand(String brand) {
		// Changing brand or model afterwards does not recompute knownDevice or the key codes;
		// those are only derived inside detect().
		DeviceCapabilities.brand = brand;
	}

	/**
	 * Utility to get softkeysKnown flag
	 * 
	 */
	public static synchronized boolean isSoftkeysKnown() {
		return softkeysKnown;
	}

	/**
	 * Utility to set softkeysKnown flag
	 * 
	 */
	public static synchronized void setSoftkeysKnown(boolean softkeysKnown) {
		DeviceCapabilities.softkeysKnown = softkeysKnown;
	}

	/**
	 * Utilty to get clear key code
	 * 
	 */
	public static synchronized int getClearKey() {
		return clearKey;
	}

	/**
	 * Utilty to set clear key code
	 * 
	 */
	public static synchronized void setClearKey(int clearKey) {
		// Updates only this class's copy; AppController.KEY_CLEAR keeps whatever detect() wrote
		// into it.
		DeviceCapabilities.clearKey = clearKey;
	}

	/**
	 * Returns device id
	 * 
	 */
	public static synchronized String getDeviceId() {
		// Only the deviceId property or setDeviceId fill this; there is no auto-detected fallback,
		// so it may be null.
		return deviceId;
	}

	/**
	 * Utility to set device id
	 * 
	 */
	public static synchronized void setDeviceId(String deviceId) {
		DeviceCapabilities.deviceId = deviceId;
	}

	/**
	 * Returns left softkey code
	 * 
	 */
	public static synchronized int getLeftSoftkey() {
		return leftSoftkey;
	}

	/**
	 * Utility to set left softkey code
	 * 
	 */
	public static synchronized void setLeftSoftkey(int leftSoftkey) {
		// As with the other key setters, only this class's field changes, not
		// AppController.KEY_SOFT_LEFT.
		DeviceCapabilities.leftSoftkey = leftSoftkey;
	}

	/**
	 * Utility to return device LOC API support level
	 * 
	 */
	public static synchronized int getLocApi() {
		return locApi;
	}

	/**
	 * Utility to set device LOC API support level
	 * 
	 */
	public static synchronized void setLocApi(int locApi) {
		// locApi is never auto-detected, so this setter and the locApi property are the only ways
		// it becomes nonzero.
		DeviceCapabilities.locApi = locApi;
	}

	/**
	 * Returns middle softkey code
	 * 
	 */
	public static synchronized int getMiddleSoftkey() {
		return middleSoftkey;
	}

	/**
	 * Utility to set middle softkey code
	 * 
	 */
	public static synchronized void setMiddleSoftkey(int middleSoftkey) {
		DeviceCapabilities.middleSoftkey = middleSoftkey;
	}

	/**
	 * Returns device model
	 * 
	 */
	public static synchronized String getModel() {
		// May be null if neither the model property nor a platform match supplied one. When it
		// came from detectFromPlatform it may be a shortened form such as "E5".
		return model;
	}

	/**
	 * Utility to set device model
	 * 
	 */
	public static synchronized void setModel(String model) {
		DeviceCapabilities.model = model;
	}

	/**
	 * Utility to return device PIM API support level
	 * 
	 */
	public static synchronized int getPimApi() {
		return pimApi;
	}

	/**
	 * Utility to set device PIM API support level
	 * 
	 */
	public static synchronized void setPimApi(int pimApi) {
		// A level set here skips the floor of 100. A later detect() skips auto-detection for any
		// nonzero level, though a pimApi property would still replace it.
		DeviceCapabilities.pimApi = pimApi;
	}

	/**
	 * Utility to return right softkey code
	 * 
	 */
	public static synchronized int getRightSoftkey() {
		return rightSoftkey;
	}

	/**
	 * Utility to set right softkey code
	 * 
	 */
	public static synchronized void setRightSoftkey(int rightSoftkey) {
		DeviceCapabilities.rightSoftkey = rightSoftkey;
	}

	/**
	 * Utility to return if fullscreen mode is enabled
	 * 
	 */
	public static synchronized boolean isFullScreen() {
		return fullScreen;
	}	

	/**
	 * Utility to set fullscreen mode
	 * 
	 */
	public static synchronized void setFullScreen(boolean fullscreen) {
		DeviceCapabilities.fullScreen = fullscreen;
	}

	/**
	 * Hook for per-model softkey layout settings; currently does nothing
	 * 
	 */	
	private static synchronized void applySoftkeyLayout(boolean safe) {
	}

	/**
	 * Utility to get WMA API support level
	 * 
	 */
	public static synchronized int getWmaApi() {
		return wmaApi;
	}

	/**
	 * Utility to set WMA API support level
	 * 
	 */
	public static synchronized void setWmaApi(int wmaApi) {
		DeviceCapabilities.wmaApi = wmaApi;
	}

	/**
	 * Utility to check if current device model is a known device
	 * 
	 */
	public static synchronized boolean isKnownDevice() {
		// False until detect() computes it with both brand and model present; setKnownDevice can
		// override it afterwards.
		return knownDevice;
	}

	/**
	 * Utility to set current device model is a known device
	 * 
	 */
	public static synchronized void setKnownDevice(boolean knownDevice) {
		DeviceCapabilities.knownDevice = knownDevice;
	}
}
