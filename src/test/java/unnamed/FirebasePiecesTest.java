/*
 * Robolectric tests of Firebase-related pieces reached through DispatchingCallback,
 * EmergencyNotifier variants and MainActivity's method channel. Each test builds its own inputs.
 * valueOf reads a task's result on the calling thread, and signed builds a PackageInfo carrying
 * the given certificates for the signature checks.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.EmergencyNotifier.*;
import static unnamed.GoogleCertificates.ALL;

import android.content.Intent;
import android.content.pm.*;
import android.os.*;
import com.naqlni.mishwar_admin.MainActivity;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {
    @Test
    public void fidConflictRetries() throws Exception {
        var path = Files.writeString(Files.createTempFile("fid", ""), "old");
        var retry = new DispatchingCallback(0, new FidRetryHandler(new FirebaseInstallationsRef(path.toFile()), null));
        // Successes, failures with another message and failures with no message are all handed
        // back unchanged.
        for (Task task : new Task[] {Tasks.forResult(""), Tasks.forException(new Exception("BAD")), Tasks.forException(new Exception())}) {
            assertSame(task, retry.retryOnFidConflict(task));
        }
        // Only the FID_ALREADY_USED failure is retried; the new token matches the file but not
        // old:token, so the stored id was replaced before the token was fetched again.
        var token = valueOf(retry.retryOnFidConflict(Tasks.forException(new Exception("FID_ALREADY_USED: x"))));
        assertNotEquals("old:token", token);
        assertEquals(Files.readString(path) + ":token", token);
        Files.delete(path);
    }

    @Test
    public void tokenTasksAnswerChannelCalls() throws Exception {
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        var replies = new ArrayList<>();
        for (String method : List.of("enableFCM", "fcmToken", "disconnectFCM")) {
            activity.messenger.send("com.naqlni.mishwar_admin/emergency", ChannelCodec.INSTANCE.encodeMethodCall(
                    new MethodCall(method, null, 19, false)), reply -> replies.add(ChannelCodec.INSTANCE.decodeEnvelope(reply)));
        }
        // Replies can come later, so poll up to 200 times 10 ms, running posted main-looper work
        // each round.
        for (int i = 0; i < 200 && replies.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // enableFCM and fcmToken answer the same value, and disconnectFCM answers true.
        assertEquals(List.of(replies.get(0), replies.get(0), true), replies);
    }

    @Test
    public void disposeFinishesItsTarget() {
        var intent = new Intent();
        NotificationLauncher.HELD.put(intent, RuntimeEnvironment.getApplication().getSystemService(PowerManager.class).newWakeLock(1, "t"));
        // Kind 10 drops the intent's wake-lock entry from HELD.
        new DispatchingCallback(10, intent).dispose(null);
        assertFalse(NotificationLauncher.HELD.containsKey(intent));
        var completer = new DeferredCompleter();
        // Kind 11 completes the completer's task with null.
        new DispatchingCallback(11, completer).dispose(null);
        assertNull(valueOf(completer.completion.task));
        var interrupt = new Object[1];
        // The proxy records the first argument of whatever is called; for a ScheduledFuture that
        // is cancel, here with false, so there is no interrupt.
        new DispatchingCallback(3, Proxy.newProxyInstance(null, new Class<?>[] {ScheduledFuture.class},
                (proxy, method, args) -> interrupt[0] = args[0])).dispose(null);
        assertEquals(false, interrupt[0]);
    }

    @Test
    public void messengerBundleGivesNull() {
        Bundle messenger = new Bundle(), plain = new Bundle();
        messenger.putString("google.messenger", "m");
        // A bundle with google.messenger gives null, the plain one comes back as the same
        // instance, and null gives null.
        assertNull(valueOf(VARIANT_1.extractResult(messenger)));
        assertSame(plain, valueOf(VARIANT_1.extractResult(plain)));
        assertNull(valueOf(VARIANT_1.extractResult(null)));
    }

    @Test
    public void executorsFollowQualifiers() throws Exception {
        Executor primary = Runnable::run, secondary = Runnable::run;
        var both = new FidRetryHandler(null, Map.of(new QualifiedType(PrimaryQualifier.class, Executor.class), primary,
                new QualifiedType(SecondaryQualifier.class, Executor.class), secondary));
        // VARIANT_4 takes the executor bound under PrimaryQualifier and VARIANT_5 the one under
        // SecondaryQualifier; an absent binding throws.
        assertSame(primary, ((ExecutorHolder) VARIANT_4.createExecutorHandler(both)).executor);
        assertSame(secondary, ((ExecutorHolder) VARIANT_5.createExecutorHandler(both)).executor);
        assertThrows(NullPointerException.class, () -> VARIANT_4.createExecutorHandler(new FidRetryHandler(null, Map.of())));
        var ran = new CountDownLatch(1);
        ((Executor) new EmergencyNotifier(16).get()).execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void trustedSignersOnly() {
        // Accepted: app signed only by ALL[1], gms by ALL[0], system vending by ALL[1]; rejected:
        // an unknown certificate, two signers, null, non-system vending.
        assertTrue(isGoogleSigned(signed("app", 0, ALL[1])));
        assertSame(ALL[1], matchSignature(signed("app", 0, ALL[1]), ALL));
        assertFalse(isGoogleSigned(signed("app", 0, new CertificateData(new byte[1]))));
        assertFalse(isGoogleSigned(signed("app", 0, ALL[0], ALL[1])));
        assertFalse(isGoogleSigned(null));
        assertTrue(isGoogleSigned(signed("com.google.android.gms", 0, ALL[0])));
        assertFalse(isGoogleSigned(signed("com.android.vending", 0, ALL[1])));
        assertTrue(isGoogleSigned(signed("com.android.vending", ApplicationInfo.FLAG_SYSTEM, ALL[1])));
    }

    private static PackageInfo signed(String name, int flags, CertificateData... certificates) {
        var info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = flags;
        // Both the legacy signatures array and SigningInfo get the same signatures.
        info.signatures = Arrays.stream(certificates).map(c -> new Signature(c.bytes)).toArray(Signature[]::new);
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        return info;
    }

    private static Object valueOf(Object task) {
        // The listener runs through Runnable::run on this thread, so a result delivered during the
        // call replaces the task in the array; otherwise the task itself is returned.
        Object[] value = {task};
        ((Task) task).addOnSuccessListener(Runnable::run, result -> value[0] = result);
        return value[0];
    }
}
