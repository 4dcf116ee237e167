/*
 * Implements several callback interfaces in one class, with the integer kind picking the behaviour
 * and payload holding the object each behaviour casts and acts on. It answers platform method
 * calls for the emergency alert feature. Those calls read and write a private preferences store
 * and wire Firebase token tasks to DispatchingCallback instances of kind 5, 6 and 7, which report
 * back through deliver. Other entry points clear and reschedule stored transport events inside
 * SQLite transactions, post a gzip-compressed JSON batch over HTTP and parse the reply, retry
 * token fetches after an installation-ID conflict, and forward key-event replies. Each method
 * casts payload to the type it expects, so a kind paired with the wrong payload fails with
 * ClassCastException at the cast.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.naqlni.mishwar_admin.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback implementation; {@code kind} selects which behaviour a call performs.
 */
public final class DispatchingCallback
implements TaskContinuation, ValueCallback, CallableWork, ReplyHandler, MethodCallHandler, CompletionListener {
    /**
     * Selects the branch in deliver, execute and dispose; values not matched by a switch fall
     * through to that method's default branch.
     */
    public final int kind;
    /**
     * Untyped target that each method casts to its expected type; in handleKeyEventReply it is
     * itself a DispatchingCallback whose own payload is the key-event callback.
     */
    public final Object payload;

    /**
     * Stores both values as given; nothing is checked until a method casts payload.
     */
    public DispatchingCallback(int kind, Object target) {
        this.kind = kind;
        this.payload = target;
    }

    /**
     * Passes a successful task value on: kind 5 goes to an EnableFcmCallback, while kind 6 and
     * every other kind, including the 7 used for fcmToken, go to a ResultCallback.
     */
    @Override
    public void deliver(Object arg) {
        int n = this.kind;
        Object captured = this.payload;
        switch (n) {
            case 5: {
                EnableFcmCallback fcmCallback = (EnableFcmCallback)captured;
                fcmCallback.onResult(arg);
                return;
            }
            case 6: {
                ResultCallback resultCallback = (ResultCallback)captured;
                resultCallback.onResult(arg);
                return;
            }
        }
        ResultCallback resultCallback = (ResultCallback)captured;
        resultCallback.onResult(arg);
    }

    /**
     * Continuation for a token task: successful tasks, and failures without a message containing
     * FID_ALREADY_USED:, pass through unchanged, so only that specific conflict triggers one
     * retry.
     */
    @Override
    public Object retryOnFidConflict(Task task) {
        FidRetryHandler handler = (FidRetryHandler)this.payload;
        if (task.isSuccessful()) {
            return task;
        }
        Throwable throwable = task.getException();
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) return task;
        if (!throwable.getMessage().contains("FID_ALREADY_USED:")) return task;
        // Deleting the persisted installation data file before fetchToken forces a fresh
        // installation ID instead of reusing the conflicting one; the retry's task replaces the
        // failed one.
        Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
        ((FirebaseInstallationsRef)handler.installations).persistedStore.getDataFile().delete();
        return handler.fetchToken();
    }

    /**
     * Kind 8 clears dropped-event records; any other kind treats payload as a request holding the
     * store and an uploader, and reschedules uploads for every context that still has events.
     */
    @Override
    public Object execute() {
        int n = this.kind;
        Object arg = this.payload;
        switch (n) {
        	case 8: {
                StoreHolder storeHolder = (StoreHolder)arg;
                SqliteStore sqliteStore = (SqliteStore)storeHolder.store;
                SQLiteDatabase sQLiteDatabase = sqliteStore.getDatabase();
                // Both statements run in one transaction, so the dropped-event rows and the upload
                // timestamp change together or not at all.
                sQLiteDatabase.beginTransaction();
                try {
                    sQLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is concatenated straight into the SQL text as the new
                    // last_metrics_upload_ms.
                    sQLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + sqliteStore.clock.now()).execute();
                    sQLiteDatabase.setTransactionSuccessful();
                    // Returning inside try still runs the finally block; endTransaction commits
                    // only because setTransactionSuccessful was called first.
                    return null;
                }
                finally {
                    sQLiteDatabase.endTransaction();
                }
            }
        }
        BackendRequest backendRequest = (BackendRequest)arg;
        SQLiteDatabase sQLiteDatabase = ((SqliteStore)backendRequest.second).getDatabase();
        sQLiteDatabase.beginTransaction();
        ArrayList<StoredEvent> list;
        try {
            // The join keeps only transport contexts referenced by at least one event, and
            // distinct collapses a context with many events to one row.
            Cursor cursor = sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
            try {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    EventBatchBuilder builder = StoredEvent.builder();
                    builder.setBackendName(cursor.getString(1));
                    // Column 1 is the backend name, 2 an integer priority code mapped back to a
                    // priority, and 3 optional Base64 extras.
                    builder.priority = PriorityMapper.fromCode(cursor.getInt(2));
                    String extras = cursor.getString(3);
                    // A null column stays null rather than being decoded; flag 0 is the default
                    // Base64 alphabet with line breaks allowed.
                    builder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                    list.add((StoredEvent)builder.build());
                }
            }
            finally {
                // The cursor is closed before the transaction ends, even if building an entry
                // throws.
                cursor.close();
            }
            sQLiteDatabase.setTransactionSuccessful();
        }
        finally {
            sQLiteDatabase.endTransaction();
        }
        // Uploads run only after endTransaction, so no database transaction is held open while
        // each context is handed to upload with arguments 1 and false.
        for (StoredEvent storedEvent : list) {
            ((EventBatchBuilder)backendRequest.third).upload(storedEvent, 1, false);
        }
        return null;
    }

    /**
     * Reads request.first as the NID cookie value, second as the target URL, third as the event
     * batch and fourth as an API key; payload supplies the read timeout and the encoders. The
     * response carries a status, an optional redirect URL, the wait before the next request and an
     * optional new NID.
     */
    public BackendResponse sendRequest(BackendRequest backendRequest) throws IOException {
        BackendConfig backendConfig = (BackendConfig)this.payload;
        URL url = (URL)backendRequest.second;
        String tag = CctLogger.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection3 = (HttpURLConnection)url.openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the config.
        httpURLConnection3.setConnectTimeout(30000);
        httpURLConnection3.setReadTimeout(backendConfig.readTimeout);
        httpURLConnection3.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned with their Location so
        // the caller decides whether to resend.
        httpURLConnection3.setInstanceFollowRedirects(false);
        httpURLConnection3.setRequestMethod("POST");
        httpURLConnection3.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
        // The body is always gzip-compressed JSON, and gzip responses are accepted and unwrapped
        // below.
        httpURLConnection3.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection3.setRequestProperty("Content-Type", "application/json");
        httpURLConnection3.setRequestProperty("Accept-Encoding", "gzip");
        String headerValue = (String)backendRequest.first;
        // Both optional headers are skipped when their value is null; headerValue is reused for the
        // API key.
        if (headerValue != null) {
            httpURLConnection3.setRequestProperty("Cookie", "NID=".concat(headerValue));
        }
        if ((headerValue = (String)backendRequest.fourth) != null) {
            httpURLConnection3.setRequestProperty("X-Goog-Api-Key", headerValue);
        }
        // Connection failures map to 500, encoding or other I/O failures to 400
        try (OutputStream outputStream = httpURLConnection3.getOutputStream();
             GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            // Opening the output stream is what connects, so unreachable hosts surface inside this
            // try.
            EncoderContext encoderContext = backendConfig.encoder;
            EventBatch eventBatch = (EventBatch)backendRequest.third;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
            EncodingMaps encodingMaps = encoderContext.encoderConfig;
            JsonEventWriter jsonEventWriter = new JsonEventWriter(bufferedWriter, encodingMaps.objectEncoders, encodingMaps.valueEncoders, encodingMaps.fallbackEncoder, encodingMaps.ignoreNullValues);
            jsonEventWriter.writeObject(eventBatch);
            // finish and flush push buffered JSON through the writer before try-with-resources
            // closes the gzip stream, which writes the gzip trailer.
            jsonEventWriter.finish();
            jsonEventWriter.jsonWriter.flush();
        }
        catch (ConnectException | UnknownHostException exception) {
            CctLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", exception);
            return new BackendResponse(500, null, 0L, null);
        }
        catch (EncodingException | IOException exception) {
            CctLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", exception);
            return new BackendResponse(400, null, 0L, null);
        }
        // Reading the code completes the exchange; an IOException here is not caught and
        // propagates from the method.
        int responseCode = httpURLConnection3.getResponseCode();
        String statusTag = CctLogger.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        CctLogger.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection3.getHeaderField("Content-Type"));
        CctLogger.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection3.getHeaderField("Content-Encoding"));
        // For a redirect the Location header becomes the URL; a missing or malformed header makes
        // new URL throw.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new BackendResponse(responseCode, new URL(httpURLConnection3.getHeaderField("Location")), 0L, null);
        }
        // Any other non-200 status, including other 3xx codes, returns with a zero wait and no
        // cookie, and the body is not read.
        if (responseCode != 200) {
            return new BackendResponse(responseCode, null, 0L, null);
        }
        try (InputStream inputStream = httpURLConnection3.getInputStream();
             InputStream bodyStream = "gzip".equals(httpURLConnection3.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream) : inputStream) {
            // The body is decompressed only when the response itself says gzip; the parsed
            // nextRequestMillis becomes the wait time.
            long waitMillis = ResponseTimestampParser.parse(new BufferedReader(new InputStreamReader(bodyStream))).nextRequestMillis;
            String nid = null;
            String headerField = httpURLConnection3.getHeaderField("Set-Cookie");
            if (headerField != null) {
                // Example: a header "NID=abc=1; Path=/" splits into "NID=abc=1" and "Path=/"; the
                // first part splits with limit 2 into NID and abc=1, so nid is abc=1 and the loop
                // stops at that first match.
                for (String cookiePart : headerField.split(";")) {
                    String[] pair = cookiePart.trim().split("=", 2);
                    // Parts without an equals sign, such as a bare flag attribute, are skipped.
                    if (pair.length != 2) continue;
                    if (pair[0].equals("NID")) {
                        nid = pair[1];
                        break;
                    }
                }
            }
            return new BackendResponse(responseCode, null, waitMillis, nid);
        }
    }

    /**
     * Completion hook: kind 10 finishes the captured intent, kind 11 sets the deferred
     * completion's result to null, and any other kind cancels the captured scheduled future.
     */
    @Override
    public void dispose(Task task) {
        int n = this.kind;
        Object captured = this.payload;
        switch (n) {
            case 10: {
                Intent intent = (Intent)captured;
                NotificationLauncher.completeIntent(intent);
                return;
            }
            case 11: {
                DeferredCompleter deferredCompleter = (DeferredCompleter)captured;
                deferredCompleter.completion.setResult(null);
                return;
            }
        }
        ScheduledFuture scheduledFuture = (ScheduledFuture)captured;
        // Passing false lets a task that is already running finish; only one that has not started
        // is prevented.
        scheduledFuture.cancel(false);
    }

    /**
     * Routes a platform method call by name. Most branches answer through result right away.
     * fcmToken, enableFCM and disconnectFCM hand it to task listeners on the main thread,
     * requestPermission may park it on the activity, and unknown names reach notImplemented.
     */
    @Override
    public void handleMethodCall(MethodCall call, MethodResult result) {
        MainActivity mainActivity = (MainActivity)this.payload;
        EmergencyNotifier notifier = EmergencyNotifier.instance;
        String method = (String)call.name;

        switch (method) {
            case "fcmToken": {
                // Mode 0 is private preferences; while fcm_enabled is false the call answers null
                // and never asks Firebase for a token.
                if (!mainActivity.getSharedPreferences("mishwar_emergency_state", 0).getBoolean("fcm_enabled", false)) {
                    result.success(null);
                    return;
                }
                Task task = FirebaseMessaging.getInstance().getToken();
                ResultCallback tokenCallback = new ResultCallback(result, 1);
                // Kind 7 has no case in deliver, so its default branch passes the token to the
                // ResultCallback; failures go to the error reporter with code 2.
                DispatchingCallback listener = new DispatchingCallback(7, tokenCallback);
                MainThreadExecutor executor = TaskExecutors.mainThread;
                task.addOnSuccessListener(executor, listener);
                task.addOnFailureListener(executor, new ErrorReporterCallback(result, 2));
                return;
            }
            case "serverRegistered": {
                // Stores wall-clock milliseconds; readiness reports this value and disconnectFCM
                // resets it to 0.
                mainActivity.getSharedPreferences("mishwar_emergency_state", 0).edit().putLong("server_registered_at", System.currentTimeMillis()).apply();
                result.success(Boolean.TRUE);
                return;
            }
            case "acknowledged": {
                Object arguments = call.value;
                String eventKey;
                // event_key is taken from a Map or a JSONObject; when it is absent or arguments is
                // null, the acknowledgement is made with the empty string.
                if (arguments == null) {
                    eventKey = null;
                } else if ((arguments instanceof Map)) {
                    Map map = (Map)arguments;
                    eventKey = (String)map.get("event_key");
                } else if ((arguments instanceof JSONObject)) {
                    JSONObject json = (JSONObject)arguments;
                    eventKey = (String)json.opt("event_key");
                } else {
                    ErrorReporter.fail();
                    return;
                }
                EmergencyNotifier.acknowledge(mainActivity, eventKey != null ? eventKey : "");
                result.success(Boolean.TRUE);
                return;
            }
            case "localTest": {
                long now = System.currentTimeMillis();
                // The synthetic event gets a unique key prefixed local-, emergency_id 0, attempt 1
                // and an expiry 60000 ms after now; all values are strings.
                KeyValue[] values = new KeyValue[]{new KeyValue("event_key", "local-" + UUID.randomUUID()), new KeyValue("emergency_id", "0"), new KeyValue("expires_at_ms", String.valueOf(now + 60_000L)), new KeyValue("attempt", "1")};
                // The reply is whatever postEmergencyNotification returns.
                result.success(notifier.postEmergencyNotification(mainActivity, MapBuilder.mapOf(values), true));
                return;
            }
            case "readiness": {
                // The channel is ensured first so the lookup below can find it on API 26 and
                // later.
                EmergencyNotifier.createChannel(mainActivity);
                NotificationManager notificationManager = EmergencyNotifier.notificationManager(mainActivity);
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API 26 there are no channels, so channel is null and the fallbacks below
                // apply: importance HIGH, no sound, vibration on and no DND bypass.
                NotificationChannel channel = sdkInt >= 26 ? ChannelHelper.getEmergencyChannel(notificationManager) : null;
                SharedPreferences preferences = mainActivity.getSharedPreferences("mishwar_emergency_state", 0);
                PowerManager powerManager = (PowerManager)mainActivity.getSystemService("power");
                // Notification permission is a runtime permission only from API 33; earlier
                // versions report true.
                Boolean permission = sdkInt < 33 || mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
                Boolean notificationsEnabled = notificationManager.areNotificationsEnabled();
                Integer channelImportance = channel != null ? channel.getImportance() : NotificationManager.IMPORTANCE_HIGH;
                Boolean channelSound = (channel != null ? channel.getSound() : null) != null;
                Boolean channelVibration = channel != null ? channel.shouldVibrate() : true;
                Boolean dndAccess = notificationManager.isNotificationPolicyAccessGranted();
                Integer dndFilter = notificationManager.getCurrentInterruptionFilter();
                Boolean channelBypassesDnd = channel != null ? channel.canBypassDnd() : false;
                Boolean batteryUnrestricted = powerManager.isIgnoringBatteryOptimizations(mainActivity.getPackageName());
                Boolean fcmEnabled = preferences.getBoolean("fcm_enabled", false);
                Boolean tokenReady = preferences.getBoolean("token_ready", false);
                // Timestamps default to 0 and lastResult to not_tested when never written, so the
                // caller can tell untouched state apart.
                Long serverRegisteredAt = preferences.getLong("server_registered_at", 0L);
                Long lastLocalTestAt = preferences.getLong("last_local_test_at", 0L);
                Long lastPushAt = preferences.getLong("last_push_at", 0L);
                Long lastPostedAt = preferences.getLong("last_posted_at", 0L);
                String lastResult = preferences.getString("last_result", "not_tested");
                String lastEvent = preferences.getString("last_event", "");
                // The array size must match the 17 entries filled below; the map keys are the
                // names the caller reads.
                KeyValue[] values = new KeyValue[17];
                values[0] = new KeyValue("permission", permission);
                values[1] = new KeyValue("notificationsEnabled", notificationsEnabled);
                values[2] = new KeyValue("channelImportance", channelImportance);
                values[3] = new KeyValue("channelSound", channelSound);
                values[4] = new KeyValue("channelVibration", channelVibration);
                values[5] = new KeyValue("dndAccess", dndAccess);
                values[6] = new KeyValue("dndFilter", dndFilter);
                values[7] = new KeyValue("channelBypassesDnd", channelBypassesDnd);
                values[8] = new KeyValue("batteryUnrestricted", batteryUnrestricted);
                values[9] = new KeyValue("fcmEnabled", fcmEnabled);
                values[10] = new KeyValue("tokenReady", tokenReady);
                values[11] = new KeyValue("serverRegisteredAt", serverRegisteredAt);
                values[12] = new KeyValue("lastLocalTestAt", lastLocalTestAt);
                values[13] = new KeyValue("lastPushAt", lastPushAt);
                values[14] = new KeyValue("lastPostedAt", lastPostedAt);
                values[15] = new KeyValue("lastResult", lastResult);
                values[16] = new KeyValue("lastEvent", lastEvent);
                result.success(MapBuilder.mapOf(values));
                return;
            }
            case "pending": {
                // The stored value is a JSON string with id, key, action and local; reading it
                // does not remove it, which consumePending does separately.
                String pendingJson = mainActivity.getSharedPreferences("mishwar_emergency_state", 0).getString("pending", null);
                Map pending = null;
                if (pendingJson != null) {
                    // A malformed stored entry is reported as no pending event
                    try {
                        JSONObject json = new JSONObject(pendingJson);
                        // Any missing field or wrong type throws JSONException, which the catch
                        // below swallows.
                        KeyValue[] values = new KeyValue[]{new KeyValue("id", json.getLong("id")), new KeyValue("key", json.getString("key")), new KeyValue("action", json.getString("action")), new KeyValue("local", json.getBoolean("local"))};
                        pending = MapBuilder.mapOf(values);
                    }
                    catch (Exception ignored) {
                        pending = null;
                    }
                }
                result.success(pending);
                return;
            }
            case "enableFCM": {
                // fcm_enabled is saved before the token is requested, so a later fcmToken call
                // proceeds even while this request is in flight.
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                mainActivity.getSharedPreferences("mishwar_emergency_state", 0).edit().putBoolean("fcm_enabled", true).apply();
                Task task = FirebaseMessaging.getInstance().getToken();
                EnableFcmCallback enableFcmCallback = new EnableFcmCallback(mainActivity, result);
                // Kind 5 routes the token to the EnableFcmCallback built with the activity;
                // failures report with code 0.
                DispatchingCallback listener = new DispatchingCallback(5, enableFcmCallback);
                MainThreadExecutor executor = TaskExecutors.mainThread;
                task.addOnSuccessListener(executor, listener);
                task.addOnFailureListener(executor, new ErrorReporterCallback(result, 0));
                return;
            }
            case "consumePending": {
                mainActivity.getSharedPreferences("mishwar_emergency_state", 0).edit().remove("pending").apply();
                result.success(Boolean.TRUE);
                return;
            }
            case "openDndSettings": {
                mainActivity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                result.success(Boolean.TRUE);
                return;
            }
            case "disconnectFCM": {
                FirebaseMessaging.getInstance().setAutoInitEnabled(false);
                NotificationManager notificationManager = (NotificationManager)mainActivity.getSystemService("notification");
                // All of the app's posted notifications are removed before the state is reset.
                notificationManager.cancelAll();
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("mishwar_emergency_state", 0);
                // Local state is reset in one edit before the token outcome is known, so readiness
                // shows disconnected even if deletion later fails.
                sharedPreferences.edit().putBoolean("fcm_enabled", false).putBoolean("token_ready", false).putLong("server_registered_at", 0L).remove("pending").apply();
                FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                Task task;
                // Deletes the stored token on a background thread when one exists
                if (messaging.settings.isApiDisabled()) {
                    task = Tasks.forException(new IllegalStateException("API disabled. Please use {@link #unregister()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
                } else if (messaging.getCachedToken() == null) {
                    // With no cached token the task completes immediately with null, which still
                    // reaches the success listener.
                    task = Tasks.forResult(null);
                } else {
                    TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                    // A new single-thread executor is created for each call; the runnable
                    // completes taskCompletionSource, and the listeners below attach to its task.
                    Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io")).execute(new MessagingRunnable(messaging, taskCompletionSource, 1));
                    task = taskCompletionSource.task;
                }
                ResultCallback target = new ResultCallback(result, 0);
                // Kind 6 sends the outcome through deliver to a ResultCallback; failures report
                // with code 1.
                DispatchingCallback disconnected = new DispatchingCallback(6, target);
                MainThreadExecutor executor = TaskExecutors.mainThread;
                task.addOnSuccessListener(executor, disconnected);
                task.addOnFailureListener(executor, new ErrorReporterCallback(result, 1));
                return;
            }
            case "openNotificationSettings": {
                Intent intent;
                if (Build.VERSION.SDK_INT >= 26) {
                    // API 26 and later open the settings page of this app's emergency channel id;
                    // earlier versions fall back to the app details page.
                    intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", "mishwar_emergency");
                } else {
                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName()));
                }
                mainActivity.startActivity(intent);
                result.success(Boolean.TRUE);
                return;
            }
            case "requestPermission": {
                int n = Build.VERSION.SDK_INT;
                if (n >= 33) {
                    // Only an ungranted permission on API 33 and later starts a request; every
                    // other case answers true at once.
                    if (n >= 33 && mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        // Only one request may be outstanding: a second call while
                        // pendingPermissionResult is set gets a PERMISSION_PENDING error.
                        if (mainActivity.pendingPermissionResult != null) {
                            result.error("PERMISSION_PENDING", "طلب الإذن مفتوح بالفعل", null);
                            return;
                        }
                        // The result is left unanswered here and stays on the activity until
                        // something clears the field; while it is set, further requests are
                        // refused.
                        mainActivity.pendingPermissionResult = result;
                        mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 6841);
                        return;
                    }
                }
                result.success(Boolean.TRUE);
                return;
            }
            case "openBatterySettings": {
                // Opens the app details page, the same target openNotificationSettings uses below
                // API 26.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName()));
                mainActivity.startActivity(intent);
                result.success(Boolean.TRUE);
                return;
            }
            default: {
                break;
            }
        }
        result.notImplemented();
    }

    /**
     * Reply from the key-event channel: a null reply, or a JSONObject without a boolean handled
     * field, yields false, and the outcome is then forwarded to the inner callback.
     */
    @Override
    public void handleKeyEventReply(Object object) {
        DispatchingCallback dispatchingCallback = (DispatchingCallback)this.payload;
        boolean handled = false;
        if (object != null) {
            try {
                handled = ((JSONObject)object).getBoolean("handled");
            }
            catch (JSONException exception) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + exception);
            }
        }
        ((KeyEventCallback)dispatchingCallback.payload).onKeyEventHandled(handled);
    }
}
