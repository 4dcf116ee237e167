/*
 * Posts, deduplicates and acknowledges emergency alerts, and also implements several codec,
 * scheduling, executor and signature-check interfaces whose behaviour is chosen by a variant
 * number. An incoming alert map goes through postEmergencyNotification, which validates it, checks
 * expiry and earlier markers in one preferences file, makes sure the channel exists, posts the
 * notification and records a seen marker. The notification's actions carry intents built by
 * buildPendingIntent; handleIntent reads them back, stores a pending JSON record and, for local
 * acks, calls acknowledge. All of these share that preferences file and the id formula (hashCode &
 * 0x3fffffff) + 1000, so acknowledge cancels exactly what was posted.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.naqlni.mishwar_admin.MainActivity;
import com.naqlni.mishwar_admin.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One class serves many roles. Methods such as get and createExecutorHandler switch on the variant
 * field, so an instance only behaves as intended when it is built with the variant its caller
 * expects.
 */
public class EmergencyNotifier implements ByteRangeCopier, MethodCallCodec, TimeSource, AttachListener, ValueProvider,
        ComponentFactory, ResultContinuation, BinaryMessageHandler, NodeInfoDelegate {
  /**
   * Mutable shared slot with no synchronization. The VARIANT_n constants below are shared,
   * stateless instances that differ only in their variant number.
   */
  public static EmergencyNotifier instance = new EmergencyNotifier(0);
  public static final EmergencyNotifier VARIANT_1 = new EmergencyNotifier(1);
  public static final EmergencyNotifier VARIANT_2 = new EmergencyNotifier(2);
  public static final EmergencyNotifier VARIANT_3 = new EmergencyNotifier(3);
  public static final EmergencyNotifier VARIANT_4 = new EmergencyNotifier(4);
  public static final EmergencyNotifier VARIANT_5 = new EmergencyNotifier(5);
  public static final EmergencyNotifier VARIANT_6 = new EmergencyNotifier(6);
  public static final EmergencyNotifier VARIANT_7 = new EmergencyNotifier(7);
  public static final EmergencyNotifier VARIANT_8 = new EmergencyNotifier(8);
  public static final EmergencyNotifier VARIANT_9 = new EmergencyNotifier(9);
  public static final EmergencyNotifier VARIANT_25 = new EmergencyNotifier(25);
  public final int variant;
    /**
     * Only variant 15 does work here: it registers a CallHandler on the deferred-component channel
     * through the given messenger. Every other variant just stores the number.
     */
    public EmergencyNotifier(ChannelMessenger messenger, int variant) {
        this.variant = variant;


        switch (variant) {
            case 15:
                CallHandler handler = new CallHandler(14, this);
                new EventBatchBuilder(messenger, "flutter/deferredcomponent", ChannelCodec.INSTANCE, 18).setHandler(handler);

MethodCall.instance().getClass();

                return;
            default:
                return;
        }
    }
    /**
     * Always fixes the variant at 18 and ignores the builder argument.
     */
    public EmergencyNotifier(EventBatchBuilder builder) {
        this.variant = 18;
    }
    public EmergencyNotifier(int variant) {
        this.variant = variant;
    }
    /**
     * Marks an alert key as acknowledged for one hour from now. postEmergencyNotification treats
     * any ack_ entry later than the current time as a duplicate, so the same key is refused until
     * then. Keys that fail the 8–100 character pattern are ignored silently, and nothing is
     * written.
     */
    public static void acknowledge(Context context, String emergencyKey) {
    Pattern pattern;
    context.getClass();
    pattern = Pattern.compile("[A-Za-z0-9_-]{8,100}");
    pattern.getClass();
    if (!pattern.matcher(emergencyKey).matches()) {
      return;
    }
    // Removing "pending" here lets handleIntent write its own pending record after this call
    // without that record being lost.
    context.getSharedPreferences("mishwar_emergency_state", 0)
        .edit()
        .putLong("ack_" + emergencyKey, System.currentTimeMillis() + (60L * 60L * 1000L))
        .remove("pending")
        .apply();
    // Uses the same id formula as the notify call. For example, a hashCode of -1 masks to
    // 1073741823, giving an id of 1073742823. The mask clears the sign bit, so ids are never
    // negative.
    notificationManager(context).cancel((emergencyKey.hashCode() & 0x3fffffff) + 1000);
  }

    /**
     * Swallows only IOException. A null argument is a no-op.
     */
    public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }
    /**
     * Creates the emergency channel once on API 26 and above. If the channel already exists, the
     * method returns before any setting is applied, so later changes to these settings reach only
     * installs that do not have the channel yet.
     */
    public static void createChannel(Context context) {
    context.getClass();
    if (Build.VERSION.SDK_INT < 26) {
      return;
    }
			NotificationChannel channel = ChannelHelper.getEmergencyChannel(notificationManager(context));
    if (channel != null) {
      return;
    }
            ChannelHelper.prepareChannel();
			channel = ChannelHelper.newChannel();
            ChannelHelper.configureChannel(channel);
				ChannelHelper.configureChannelAlerts(channel);
			// The pattern starts with a 0 ms delay and then alternates vibration and pause
			// lengths.
			channel.setVibrationPattern(new long[]{0, 500, 200, 500, 200, 800});
					ChannelHelper.finishChannel(channel);
		AudioAttributes build = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build();
		channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), build);
			NotificationManager manager = notificationManager(context);
			manager.createNotificationChannel(channel);
  }
    /**
     * Scans each APK path, base first, for lib/<abi>/<libraryName>, trying the ABIs in the given
     * order. On a hit it returns a MethodCall whose name holds the still-open ZipFile and whose
     * value holds the entry, so closing that file falls to the caller. It returns null when no APK
     * contains the library.
     */
    public static MethodCall findNativeLibrary(
      Context context, String[] abis, String libraryName, BackendRequest logger) {
    ZipFile zipFile = null;
    for (String apkPath : getApkPaths(context)) {
      // Looks for the library in the current APK.
      ZipFile tempZipFile = null;
      // Opening the APK is tried up to five times. If every attempt fails, the APK is skipped
      // rather than failing the whole search.
      for (int i = 0; i < 5 && tempZipFile == null; i++) {
        try {
          tempZipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
        } catch (IOException e) {
          tempZipFile = null;
        }
      }
      if (tempZipFile == null) {
        continue;
      }
      zipFile = tempZipFile;

      // Looks for the library in the current APK for all available ABIS.
      for (int j = 0; j < 5; j++) {
        for (String abi : abis) {
            String zipPath =
                    "lib" + File.separatorChar + abi + File.separatorChar + libraryName;
          logger.log("Looking for %s in APK %s...", new Object[] {zipPath, apkPath});
          final ZipEntry entry = zipFile.getEntry(zipPath);
          if (entry != null) {
            MethodCall result = new MethodCall(2, false);
            result.name = zipFile;
            result.value = entry;
            return result;
          }
        }
      }

      // Close the APK if we did not find the library.
      try {
        zipFile.close();
      } catch (IOException ignored) {
      }
    }

    return null;
  }
    /**
     * Copies length bytes from offset into a new array. System.arraycopy throws
     * IndexOutOfBoundsException if the range runs past the source array.
     */
    @Override
    public byte[] copyRange(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }
    /**
     * Collects every ABI directory name that contains libraryName across all APKs. The set removes
     * duplicates, so an ABI present in both the base and a split APK appears once. Entry order is
     * not kept.
     */
    public static String[] listLibraryAbis(Context context, String libraryName) {
    // The capture group matches a single path segment, because it excludes the separator
    // character, so nested directories under lib/ are never reported as an ABI.
    final Pattern libPattern =
        Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName);
    Set<String> abis = new HashSet<>();
    for (String apkPath : getApkPaths(context)) {
      // Looks for the library in the current APK.
      ZipFile zipFile = null;
      // Unreadable APKs are skipped and contribute no ABIs.
      try {
        zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
      } catch (IOException e) {
        continue;
      }
          final Enumeration<? extends ZipEntry> entries = zipFile.entries();
          Matcher matcher;
      while (entries.hasMoreElements()) {
        final ZipEntry entry = entries.nextElement();
			matcher = libPattern.matcher(entry.getName());
        if (matcher.matches()) {
          abis.add(matcher.group(1));
        }
      }
      closeQuietly(zipFile);
    }
    return abis.toArray(new String[abis.size()]);
  }
    /**
     * Builds the intent that handleIntent later parses. The extras written here must match the
     * names and types read there. SINGLE_TOP with CLEAR_TOP delivers it to an existing
     * MainActivity instead of stacking a new one.
     */
    public static PendingIntent buildPendingIntent(Context context, String emergencyKey, long emergencyId, String action, boolean local) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.setAction("com.naqlni.mishwar_admin.EMERGENCY");
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("emergency_key", emergencyKey);
    intent.putExtra("emergency_id", emergencyId);
    intent.putExtra("emergency_action", action);
    intent.putExtra("emergency_local", local);
    // The open action uses the notification id as its request code, and the ack action uses id +
    // 1. This keeps the two PendingIntents distinct, so FLAG_UPDATE_CURRENT on one does not
    // overwrite the other's extras.
    int requestCode = (emergencyKey.hashCode() & 0x3fffffff) + 1000 + (action.equals("ack") ? 1 : 0);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    pendingIntent.getClass();
    return pendingIntent;
  }
    /**
     * getClass() on the context and on the service object throws NullPointerException when either
     * is null, instead of returning null.
     */
    public static NotificationManager notificationManager(Context context) {
    context.getClass();
    Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
    systemService.getClass();
    return (NotificationManager) systemService;
  }
    /**
     * Accepts only intents built by buildPendingIntent. A null intent, another action, a missing
     * or malformed key, a negative id, or an action other than open or ack is ignored. A missing
     * action extra defaults to open.
     */
    public static void handleIntent(MainActivity activity, Intent intent) {
    final String action = intent == null ? null : intent.getAction();
    if (!LangUtil.areEqual(action, "com.naqlni.mishwar_admin.EMERGENCY")) return;
    final String key = intent.getStringExtra("emergency_key");
    if (key == null) return;
    final long eventId = intent.getLongExtra("emergency_id", -1);
    String action2 = intent.getStringExtra("emergency_action");
    if (action2 == null) action2 = "open";
    Pattern pattern;
    pattern = Pattern.compile("[A-Za-z0-9_-]{8,100}");
    pattern.getClass();
    if (!pattern.matcher(key).matches() || eventId < 0
        || !LangUtil.listOf(new String[] {"open", "ack"}).contains(action2)) {
      return;
    }
    final boolean local = intent.getBooleanExtra("emergency_local", false);
    // Only local test alerts are acknowledged here. Remote alerts are only recorded as pending.
    if (local && action2.equals("ack")) {
      acknowledge(activity, key);
    }
    // The record carries id, key, action and local flag. It replaces any earlier pending value, so
    // only the most recent tapped alert is kept.
    JSONObject value;
    try {
      value = new JSONObject()
          .put("id", eventId)
          .put("key", key)
          .put("action", action2)
          .put("local", local);
    } catch (JSONException e) {
      // JSONException is checked; sneakyThrow rethrows it unchanged without wrapping.
      throw sneakyThrow(e);
    }
    SharedPreferences preferences = activity.getSharedPreferences("mishwar_emergency_state", 0);
    preferences.edit().putString("pending", value.toString()).apply();
  }
    /**
     * Returns the base APK alone when there are no splits. Otherwise it returns an array with the
     * base at index 0 and the splits after it in their original order; for example, two splits
     * give three paths.
     */
    public static String[] getApkPaths(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();

    String[] resourceDirs = applicationInfo.splitSourceDirs;
    if (resourceDirs == null || resourceDirs.length == 0) {
      return new String[] {applicationInfo.sourceDir};
    }

    // The base APK comes first, followed by the split APKs.
    String[] apkPaths = new String[resourceDirs.length + 1];
    apkPaths[0] = applicationInfo.sourceDir;
    System.arraycopy(resourceDirs, 0, apkPaths, 1, resourceDirs.length);

    return apkPaths;
  }
    /**
     * Returns true when one of the package's signing certificates equals an entry in an allowed
     * list. For the two listed store and services package names, the larger list is used only if
     * the package is a system app or an updated one. Every other package uses the larger list by
     * default. A null packageInfo returns false.
     */
    public static final boolean isGoogleSigned(PackageInfo packageInfo) {
        SigningInfo signingInfo;
        CertificateArrayList certificates;

        if (packageInfo != null) {
            boolean useAllCertificates = true;
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                useAllCertificates = applicationInfo != null && (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            }
            try {
                CertificateList allowedCertificates = useAllCertificates ? GoogleCertificates.ALL_LIST : GoogleCertificates.PRIMARY_LIST;
                // Below API 28, the signature is used only when exactly one is present. Zero or
                // several signatures lead to an empty list, which then triggers the fallback
                // below.
                if (Build.VERSION.SDK_INT < 28) {
                    Signature[] signatureArr2 = packageInfo.signatures;
                    byte[] byteArray = signatureArr2 != null && signatureArr2.length == 1 ? signatureArr2[0].toByteArray() : null;
                    if (byteArray != null) {
                        Object[] singleCertificate = {byteArray};
                        SupportUtil.checkElementsNotNull(singleCertificate, 1);
                        certificates = new CertificateArrayList(singleCertificate, 1);
                    } else {
                        certificates = CertificateArrayList.EMPTY;
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    signingInfo = packageInfo.signingInfo;
                    // Multiple signers or a missing history also yield an empty list, and
                    // therefore the fallback path.
                    if (signingInfo == null || signingInfo.hasMultipleSigners() || signingInfo.getSigningCertificateHistory() == null) {
                        certificates = CertificateArrayList.EMPTY;
                    } else {
                        Object[] collected = new Object[4];
                        final Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                        int length = signingCertificateHistory.length;
                        int i = 0;
                        int count = 0;
                        while (i < length) {
                            final byte[] byteArray = signingCertificateHistory[i].toByteArray();
                            byteArray.getClass();
                            // Grows the buffer by half its size when it is full.
                            int capacity = collected.length;
                            int needed = count + 1;
                            // needed becomes negative only after int overflow, which is reported
                            // instead of indexing past the end.
                            if (needed < 0) {
                                throw new IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements");
                            }
                            int newCapacity;
                            if (needed <= capacity) {
                                newCapacity = capacity;
                            } else {
                                newCapacity = (capacity >> 1) + capacity + 1;
                                if (newCapacity < needed) {
                                    // Used only if the half-size growth still falls short; it then
                                    // doubles the highest set bit of the current count.
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newCapacity = highestOneBit + highestOneBit;
                                }
                                if (newCapacity < 0) {
                                    newCapacity = Integer.MAX_VALUE;
                                }
                            }
                            if (newCapacity > capacity) {
                                collected = Arrays.copyOf(collected, newCapacity);
                            }
                            collected[count] = byteArray;
                            i++;
                            count++;
                        }
                        certificates = count == 0 ? CertificateArrayList.EMPTY : new CertificateArrayList(collected, count);
                    }
                } else {
                    throw new IllegalStateException();
                }
                // Compares every certificate against every allowed entry with Arrays.equals. The
                // first byte-for-byte match returns true.
                if (!certificates.isEmpty()) {
                    List list = certificates.asList();
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        byte[] candidate = (byte[]) list.get(index);
                        CertificateIterator allowedIterator = allowedCertificates.listIterator(0);
                        while (allowedIterator.hasNext()) {
                            if (Arrays.equals(candidate, (byte[]) allowedIterator.next())) {
                                return true;
                            }
                        }
                    }
                    return false;
                } else {
                    // An empty certificate list is thrown here and caught by the handler below,
                    // which routes it into the single-signature fallback.
                    throw new IllegalArgumentException("Unable to obtain package certificate history.");
                }
            } catch (IllegalArgumentException e) {
                // The fallback checks packageInfo.signatures against ALL or only ALL[0], mirroring
                // the choice made by useAllCertificates above.
                Log.i("GoogleSignatureVerifier", "package info is not set correctly");

                CertificateData match;
                if (useAllCertificates) {
                    match = matchSignature(packageInfo, GoogleCertificates.ALL);
                } else {
                    match = matchSignature(packageInfo, GoogleCertificates.ALL[0]);
                }
                if (match == null) {
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }
    /**
     * Returns the first candidate whose equals accepts the package's only certificate. It returns
     * null when signatures is null, when there is more than one signature, or when nothing
     * matches.
     */
    public static CertificateData matchSignature(PackageInfo packageInfo, CertificateData... signaturesArray) {
        Signature[] signaturesArray2 = packageInfo.signatures;
        if (signaturesArray2 == null) {
            return null;
        }
        if (signaturesArray2.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        CertificateBytes packageCertificate = new CertificateBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < signaturesArray.length; i++) {
            if (signaturesArray[i].equals(packageCertificate)) {
                return signaturesArray[i];
            }
        }
        return null;
    }
    /**
     * Encodes a success reply as a one-element JSON array [value]. decodeEnvelope unwraps that
     * same shape.
     */
    @Override
    public ByteBuffer encodeSuccess(Object obj) {
        JSONArray array = new JSONArray().put(NotificationLauncher.wrap(obj));
        if (array == null) {
            return null;
        }
        Object wrapped = NotificationLauncher.wrap(array);
        if (wrapped instanceof String) {
            // A plain string result is written as a quoted JSON string, so the payload stays valid
            // JSON text.
            return StringCodec.encode(JSONObject.quote((String) wrapped));
        }
        return StringCodec.encode(wrapped.toString());
    }
    /**
     * Writes the error envelope as four elements: "error", the message, a JSON null and the stack
     * trace.
     */
    @Override
    public ByteBuffer encodeError(String errorMessage, String stackTrace) {
        JSONArray array = new JSONArray().put("error").put(NotificationLauncher.wrap(errorMessage)).put(JSONObject.NULL)
                .put(NotificationLauncher.wrap(stackTrace));
        if (array == null) {
            return null;
        }
        Object wrapped = NotificationLauncher.wrap(array);
        if (wrapped instanceof String) {
            return StringCodec.encode(JSONObject.quote((String) wrapped));
        }
        return StringCodec.encode(wrapped.toString());
    }
    /**
     * Writes the error envelope as three elements: the code, the message and the details.
     */
    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        JSONArray array = new JSONArray().put(errorCode).put(NotificationLauncher.wrap(errorMessage))
                .put(NotificationLauncher.wrap(errorDetails));
        if (array == null) {
            return null;
        }
        Object wrapped = NotificationLauncher.wrap(array);
        if (wrapped instanceof String) {
            return StringCodec.encode(JSONObject.quote((String) wrapped));
        }
        return StringCodec.encode(wrapped.toString());
    }
    /**
     * Uses wall-clock time, so the result can jump when the device clock is changed.
     */
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("method", (String) methodCall.name);
            Object value =  NotificationLauncher.wrap(methodCall.value);
            jSONObject.put("args", value);
            Object wrapped = NotificationLauncher.wrap(jSONObject);
            if (wrapped instanceof String) {
                return StringCodec.encode(JSONObject.quote((String) wrapped));
            }
            return StringCodec.encode(wrapped.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
    @Override
    public void onDetached() {
    }
    @Override
    public void onSignal(int i, Object obj) {
    }
    /**
     * Requires the whole buffer to be exactly one JSON object with a string "method". A null
     * buffer, trailing text, a missing or non-string method, or any other JSON shape throws
     * IllegalArgumentException. A JSON null for args becomes Java null.
     */
    @Override
    public MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
        try {
            Object nextValue = null;
            if (byteBuffer != null) {
                JSONTokener jSONTokener = new JSONTokener(StringCodec.decode(byteBuffer));
                nextValue = jSONTokener.nextValue();
                if (jSONTokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                }
            }
            if (nextValue instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) nextValue;
                Object method = jSONObject.get("method");
                Object args = jSONObject.opt("args");
                if (args == JSONObject.NULL) {
                    args = null;
                }
                if (method instanceof String) {
                    return new MethodCall((String) method, args, 19, false);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + nextValue);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
    /**
     * A one-element array is a success value, with JSON null mapped to null. A three-element array
     * whose first item is a string and whose second is a string or null is thrown as ChannelError.
     * Any other shape, or trailing text, throws IllegalArgumentException.
     */
    @Override
    public Object decodeEnvelope(ByteBuffer byteBuffer) {
        try {
            JSONTokener jSONTokener = new JSONTokener(StringCodec.decode(byteBuffer));
            Object nextValue = jSONTokener.nextValue();

            if (!jSONTokener.more()) {
                if (nextValue instanceof JSONArray) {
                    JSONArray jSONArray = (JSONArray) nextValue;
                    if (jSONArray.length() == 1) {
                        Object value = jSONArray.opt(0);
                        if (value != JSONObject.NULL) {
                            return value;
                        }
                        return null;
                    } else if (jSONArray.length() == 3) {
                        Object code = jSONArray.get(0);
                        Object message = jSONArray.opt(1);
                        if (message == JSONObject.NULL) {
                            message = null;
                        }
                        Object rawDetails = jSONArray.opt(2);
                        Object details = rawDetails == JSONObject.NULL ? null : rawDetails;
                        if ((code instanceof String) && (message == null || (message instanceof String))) {
                            throw new ChannelError((String) code, (String) message, details);
                        }
                    }

                }
                throw new IllegalArgumentException("Invalid envelope: " + nextValue);
            }
            throw new IllegalArgumentException("Invalid JSON");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
    /**
     * Variant 16 returns a single-thread executor wrapper. Any other variant builds a
     * SchedulerConfig using a variant-24 instance as its clock.
     */
    @Override
    public Object get() {
        int i = this.variant;
        switch (i) {
            case 16:
                return new WrappedExecutor(Executors.newSingleThreadExecutor());
            default:
                {
                    EmergencyNotifier clock = new EmergencyNotifier(24);
                    HashMap map = new HashMap<>();
                    Set set = Collections.EMPTY_SET;
                    SchedulerConfig config = null;
                    if (set != null) {
                        // DEFAULT, HIGHEST and VERY_LOW are configured with the numbers given
                        // here, and VERY_LOW also carries the DEVICE_IDLE flag.
                        map.put(Priority.DEFAULT, new PriorityConfig(30000L, 86400000L, set));
                        if (set != null) {
                            map.put(Priority.HIGHEST, new PriorityConfig(1000L, 86400000L, set));
                            if (set != null) {
                                SchedulerFlag[] flags = {SchedulerFlag.DEVICE_IDLE};
                                Set idleFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
                                if (idleFlags != null) {
                                    map.put(Priority.VERY_LOW, new PriorityConfig(86400000L, 86400000L, idleFlags));
                                    // If Priority declares more constants than the three entries
                                    // added, the failure is reported and the method returns null
                                    // instead of a config.
                                    if (map.keySet().size() >= Priority.values().length) {
                                        config = new SchedulerConfig(clock, map);
                                    } else {
                                        StateFailure.report("Not all priorities have been configured");
                                    }
                                } else {
                                    NullFailure.report("Null flags");
                                }
                            } else {
                                NullFailure.report("Null flags");
                            }
                        } else {
                            NullFailure.report("Null flags");
                        }
                    } else {
                        NullFailure.report("Null flags");
                    }
                    return config;
                }
        }
    }
    /**
     * Variant 4 resolves the executor bound under PrimaryQualifier; all other variants use
     * SecondaryQualifier. An unresolved executor throws NullPointerException through getClass().
     */
    @Override
    public Object createExecutorHandler(FidRetryHandler fidRetryHandler) {
        int i = this.variant;
        switch (i) {
            case 4:
                Object executor = fidRetryHandler.resolve(new QualifiedType(PrimaryQualifier.class, Executor.class));
                executor.getClass();
                return new ExecutorHolder((Executor) executor);
            default:
                Object executor2 = fidRetryHandler.resolve(new QualifiedType(SecondaryQualifier.class, Executor.class));
                executor2.getClass();
                return new ExecutorHolder((Executor) executor2);
        }
    }
    /**
     * Expects a Bundle. A bundle containing the messenger key completes with null; any other
     * bundle, including null, is passed through as the result.
     */
    @Override
    public AsyncResult extractResult(Object task) {
        Bundle bundle = (Bundle) task;
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return SupportUtil.completedResult(null);
        }
        return SupportUtil.completedResult(bundle);
    }
    public void onAccessibilityEvent(AccessibilityNodeInfo nodeInfo, NodeInfoWrapper callback) {
    }
    @Override
    public void onMessage(ByteBuffer buffer, ReplyCallback reply) {
        StringCodec.decode(buffer);
    }

    /**
     * Returns a status string: invalid, expired, duplicate, permission_or_channel_blocked or
     * posted. The method is synchronized, so on the same instance the duplicate check and the
     * seen-marker write cannot interleave between two calls. Map values are cast to String, so any
     * other value type throws ClassCastException.
     */
    public synchronized String postEmergencyNotification(Context context, Map data, boolean local) {
        String contentText, title;
        Long emergencyId;
        String eventKey;
        int attempt = 1;

        context.getClass();
        eventKey = (String) data.get("event_key");
        if (eventKey == null) return "invalid" ;
        String emergencyIdText = (String) data.get("emergency_id");
        emergencyId = emergencyIdText != null ? NumberUtil.toLongOrNull(emergencyIdText) : null;
        if (emergencyId == null) return "invalid" ;
        String expiresText = (String) data.get("expires_at_ms");
        Long expiresAt = expiresText != null ? NumberUtil.toLongOrNull(expiresText) : null;
        if (expiresAt == null) return "invalid" ;
        String attemptText = (String) data.get("attempt");
        // Parses the attempt number as a decimal int; a missing or malformed value counts as 1.
        Integer parsedAttempt = null;
        // Digits are accumulated as a negative number so that Integer.MIN_VALUE fits. For example,
        // "3" builds -3 and is then negated to 3. A lone "+" or "-", a non-digit, or overflow
        // leaves the default of 1.
        if (attemptText != null && attemptText.length() != 0) {
            int length = attemptText.length();
            int index = 0;
            boolean negative = false;
            boolean valid = true;
            int limit = -Integer.MAX_VALUE;
            char first = attemptText.charAt(0);
            // '+' and '-' both sort below '0', so only a first character below '0' can be a sign.
            if (first < '0') {
                if (length == 1) {
                    valid = false;
                } else if (first == '+') {
                    index = 1;
                } else if (first == '-') {
                    negative = true;
                    limit = Integer.MIN_VALUE;
                    index = 1;
                } else {
                    valid = false;
                }
            }
            int result = 0;
            while (valid && index < length) {
                int digit = Character.digit(attemptText.charAt(index), 10);
                // These bounds stop the next multiply-and-subtract before it would pass limit.
                // Input that would overflow is treated as invalid rather than wrapping around.
                if (digit < 0 || result < limit / 10 || result * 10 < limit + digit) {
                    valid = false;
                    break;
                }
                result = result * 10 - digit;
                index++;
            }
            if (valid) {
                parsedAttempt = negative ? result : -result;
            }
        }
        if (parsedAttempt != null) attempt = parsedAttempt;

        Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{8,100}");
        pattern.getClass();
        if (!pattern.matcher(eventKey).matches() || emergencyId < 0) return "invalid" ;
        // After parsing, the attempt must be between 1 and 5 inclusive.
        if (!(1 <= attempt && attempt < 6)) return "invalid" ;
        // The current time is used for the expiry window, as the dedup cutoff and as the recorded
        // post time.
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("mishwar_emergency_state", 0);
        // The remote push time is recorded before the expiry and duplicate checks, so it still
        // updates when the push is later rejected.
        if (!local) prefs.edit().putLong("last_push_at", now).apply();
        // expires_at_ms must be later than now and at most one hour ahead. With now = 1,000,000, a
        // value of 2,000,000 passes, while 5,000,000 exceeds 4,600,000 and is reported as expired.
        if (!(expiresAt > now) || expiresAt > now + 3_600_000L) {
            prefs.edit().putString("last_result", "expired").apply();
            return "expired" ;
        }
        // A key is a duplicate while an unexpired ack marker exists for it, or while a seen marker
        // for this exact attempt number is still in the future. A new attempt number for the same
        // key can therefore post again.
        if (prefs.getLong("ack_" + eventKey, 0L) > now || prefs.getLong("seen_" + eventKey + '_' + attempt, 0L) > now) {
            return "duplicate" ;
        }
        createChannel(context);
        // POST_NOTIFICATIONS is a runtime permission only on API 33 and above; below that it
        // counts as granted.
        boolean notificationsGranted = Build.VERSION.SDK_INT < 33 || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        if (!notificationsGranted || !notificationManager(context).areNotificationsEnabled()) {
            prefs.edit().putString("last_result", "permission_or_channel_blocked").apply();
            return "permission_or_channel_blocked" ;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = ChannelHelper.getEmergencyChannel(notificationManager(context));
            // A user can switch the channel off after it is created. Importance NONE is reported
            // as blocked instead of posting silently.
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                prefs.edit().putString("last_result", "permission_or_channel_blocked").apply();
                return "permission_or_channel_blocked" ;
            }
        }

        title = local ? "تجربة تنبيه مشوار" : "تنبيه طوارئ في مشوار";
        contentText = local ? "اختبار محلي للصوت والاهتزاز؛ ليس إثبات وصول من الخادم." : "لديك بلاغ يحتاج متابعة. افتح الإدارة للتحقق بعد تسجيل الدخول.";

        // Both intents share the key and id but differ in action, and handleIntent tells them
        // apart by that action.
        PendingIntent contentIntent = buildPendingIntent(context, eventKey, emergencyId, "open", local);
        PendingIntent ackIntent = buildPendingIntent(context, eventKey, emergencyId, "ack", local);

        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? ChannelHelper.newBuilder(context) : new Notification.Builder(context);
        // VISIBILITY_PRIVATE makes a secure lock screen show the public version attached below
        // instead of this content. Auto-cancel is off, so tapping does not dismiss the alert;
        // acknowledge cancels it instead.
        builder
                .setSmallIcon(R.drawable.ic_emergency_notification)
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setCategory(Notification.CATEGORY_EVENT)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setAutoCancel(false)
                .setOnlyAlertOnce(false)
                .setShowWhen(true)
                .addAction(new Notification.Action.Builder(null, "استلمت التنبيه", ackIntent).build());
        builder.addAction(new Notification.Action.Builder(null, local ? "عرض الجاهزية" : "فتح البلاغ", contentIntent).build());

        if (Build.VERSION.SDK_INT >= 26) {
            // The notification times out when the alert expires. For example, expiry 2,000,000 and
            // now 1,000,000 give a 1,000,000 ms timeout.
            ChannelHelper.setTimeout(builder, expiresAt - now);
        } else {
            // Before API 26 there are no channels, so priority, sound and vibration are set on the
            // notification itself.
            builder.setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        Notification.Builder publicBuilder = Build.VERSION.SDK_INT >= 26 ? ChannelHelper.newBuilder(context) : new Notification.Builder(context);
        publicBuilder.setSmallIcon(R.drawable.ic_emergency_notification)
                .setContentTitle("مشوار — تنبيه إداري")
                .setContentText("افتح التطبيق للاطلاع");
        builder.setPublicVersion(publicBuilder.build());
        // Posting with the same id replaces any notification already shown for this key, so the
        // attempts of one key share a single slot.
        notificationManager(context).notify((eventKey.hashCode() & 0x3fffffff) + 1000, builder.build());

        SharedPreferences.Editor editor = prefs.edit()
                .putLong("last_posted_at", now)
                .putString("last_result", local ? "local_notification_posted" : "remote_notification_posted")
                .putString("last_event", eventKey);
        // Drops dedup markers that have already expired.
        Map<String, ?> all = prefs.getAll();
        all.getClass();
        Iterator iterator = all.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if ((key.startsWith("seen_") || key.startsWith("ack_"))
                    && value instanceof Long && ((Number) value).longValue() < now) {
                editor.remove(key);
            }
        }
        // The seen marker stores the alert's expiry time, so the same attempt stays a duplicate
        // until then. It is put after the clean-up, which would otherwise remove it along with an
        // expired marker of the same name.
        editor.putLong("seen_" + eventKey + '_' + attempt, expiresAt);
        // Everything is committed in one apply, so the markers, the removals and the status land
        // together.
        if (local) editor.putLong("last_local_test_at", now);
        editor.apply();
        return "posted" ;
    }

    /**
     * Rethrows any Throwable without declaring it. The RuntimeException return type lets callers
     * write throw sneakyThrow(e), but the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
