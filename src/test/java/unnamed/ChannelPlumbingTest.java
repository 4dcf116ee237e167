/*
 * Robolectric tests for the lower layers under the emergency channel. They cover the JSON codec's
 * envelopes and the inputs it rejects, replies and routing on the channel messenger, the
 * deferred-component channel, and key-event reply forwarding. They also cover finding native
 * libraries across base and split APKs, and the copyRange and closeQuietly helpers. Replies are
 * collected inside send, with no looper idling, so these tests expect each answer to be
 * synchronous.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.EmergencyNotifier.*;
import static unnamed.StringCodec.*;

import android.content.Context;
import com.naqlni.mishwar_admin.MainActivity;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.zip.*;
import org.json.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelPlumbingTest {
    private static final EmergencyNotifier CODEC = ChannelCodec.INSTANCE;
    /**
     * Built with all-null arguments and passed as the last argument to findNativeLibrary.
     */
    private static final BackendRequest LOG = new BackendRequest(null, null, null, null);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void codecEncodesDecodesAndRejects() {
        var call = CODEC.decodeMethodCall(CODEC.encodeMethodCall(new MethodCall("m", List.of(1), 19, false)));
        // The method name and the arguments both survive a round trip through encoding.
        assertEquals(List.of("m", "[1]"), List.of(call.name, call.value.toString()));
        assertEquals("[\"ok\"]", decode(CODEC.encodeSuccess("ok")));
        assertNull(CODEC.decodeEnvelope(CODEC.encodeSuccess(null)));
        var error = CODEC.encodeErrorEnvelope("E", "msg", 5);
        assertEquals("[\"E\",\"msg\",5]", decode(error));
        // Decoding an error envelope throws, and the code, message and details come back in the
        // ChannelError.
        var e = assertThrows(ChannelError.class, () -> CODEC.decodeEnvelope(error));
        assertEquals(List.of("E", "msg", 5), List.of(e.code, e.getMessage(), e.details));
        assertEquals("[\"error\",\"boom\",null,\"trace\"]", decode(CODEC.encodeError("boom", "trace")));
        // Rejected method calls: trailing text after the object, no method, a method that is not a
        // string, and an array instead of an object.
        for (String bad : new String[] {"{\"method\":\"m\"}x", "{\"args\":1}", "{\"method\":1}", "[\"m\"]"}) {
            assertThrows(IllegalArgumentException.class, () -> CODEC.decodeMethodCall(encode(bad)));
        }
        // Rejected envelopes: trailing text, an error code that is not a string, a message that is
        // not a string, and a stack trace that is not a string.
        for (String bad : new String[] {"[1]x", "[1,\"m\",null]", "[\"E\",2,null]", "[\"error\",\"m\",null,1]"}) {
            assertThrows(IllegalArgumentException.class, () -> CODEC.decodeEnvelope(encode(bad)));
        }
    }

    @Test
    public void emergencyChannelRepliesInCodecForm() throws Exception {
        ChannelMessenger m = Robolectric.buildActivity(MainActivity.class).setup().get().messenger;
        String ch = "com.naqlni.mishwar_admin/emergency";
        assertEquals(true, CODEC.decodeEnvelope(send(m, ch, "consumePending", null).get(0)));
        assertNull(send(m, ch, "nope", null).get(0));
        // The first permission request is parked with no reply; the second is refused while it is
        // open.
        assertTrue(send(m, ch, "requestPermission", null).isEmpty());
        assertEquals("PERMISSION_PENDING", assertThrows(ChannelError.class,
                () -> CODEC.decodeEnvelope(send(m, ch, "requestPermission", null).get(0))).code);
        // A string argument to acknowledged makes the handler throw, which comes back as an
        // envelope starting with "error".
        assertEquals("error", new JSONArray(decode(send(m, ch, "acknowledged", "x").get(0))).get(0));
    }

    @Test
    public void deferredComponentChannelAnswers() {
        ChannelMessenger m = new ChannelMessenger();
        // A bare messenger and an EmergencyNotifier alone are enough for the deferred-component
        // channel to answer.
        new EmergencyNotifier(m, 15);
        String ch = "flutter/deferredcomponent";
        assertNull(send(m, ch, "getDynamicFeatures", null).get(0));
        // an unregistered channel replies null instead
        assertThrows(IllegalArgumentException.class, () -> m.send(ch, encode("[]"), r -> { }));
    }

    @Test
    public void keyEventReplyForwardsHandledFlag() throws Exception {
        var got = new ArrayList<Boolean>();
        // Each DispatchingCallback of kind 0 passes the handled flag on to the next callback, so
        // the flag reaches the list through two levels.
        var reply = new DispatchingCallback(0, new DispatchingCallback(0, (KeyEventCallback) got::add));
        reply.handleKeyEventReply(new JSONObject().put("handled", true));
        reply.handleKeyEventReply(null);
        reply.handleKeyEventReply(new JSONObject());
        // Only an explicit handled of true counts; a null reply or a missing field gives false.
        assertEquals(List.of(true, false, false), got);
    }

    @Test
    public void findsNativeLibraryInApks() throws Exception {
        // Every entry holds its own path as content, so reading the found entry shows which one
        // matched. The second file is empty and is not a zip at all.
        String[] apks = {apk("lib/x86/a.so", "lib/arm/a.so", "lib/x86/sub/a.so"), tmp.newFile().getPath(),
                apk("lib/mips/a.so", "lib/mips/b.so"), apk("lib/x86/a.so", "lib/arm/b.so")};
        // The first path becomes the base APK and the rest become splits, searched in that order.
        install(apks);
        // apks[0] has a.so for both ABIs, and arm wins because it comes first in the preference
        // list.
        assertEquals(apks[0] + "!lib/arm/a.so", found("a.so", "arm", "x86"));
        // apks[3] has an arm b.so, yet the mips copy in apks[2] is returned. APKs are searched in
        // order, and ABI preference applies only within one APK.
        assertEquals(apks[2] + "!lib/mips/b.so", found("b.so", "arm", "mips"));
        assertEquals(Set.of("arm", "mips", "x86"), Set.of(listLibraryAbis(app, "a.so")));
        assertNull(findNativeLibrary(app, new String[] {"x86"}, "z.so", LOG));
        install(apks[0]);
        // With a single path installed, the split list is empty and only the base APK is reported.
        assertArrayEquals(new String[] {apks[0]}, getApkPaths(app));
    }

    @Test
    public void copyRangeAndCloseQuietly() {
        // The arguments are a start and a length: starting at 1, two bytes give {2, 3}.
        assertArrayEquals(new byte[] {2, 3}, CODEC.copyRange(new byte[] {1, 2, 3, 4}, 1, 2));
        // 1 + 2 runs past a two-byte array.
        assertThrows(IndexOutOfBoundsException.class, () -> CODEC.copyRange(new byte[2], 1, 2));
        closeQuietly(null);
        closeQuietly(() -> { throw new IOException(); });
        // Only checked exceptions are swallowed; a RuntimeException still propagates.
        assertThrows(RuntimeException.class, () -> closeQuietly(() -> { throw new RuntimeException(); }));
    }

    private static List<ByteBuffer> send(ChannelMessenger m, String ch, String method, Object args) {
        var out = new ArrayList<ByteBuffer>();
        m.send(ch, CODEC.encodeMethodCall(new MethodCall(method, args, 19, false)), out::add);
        return out;
    }

    private void install(String... apks) {
        // Both fields are set directly on the shared application's ApplicationInfo, so a later
        // install replaces them.
        app.getApplicationInfo().sourceDir = apks[0];
        app.getApplicationInfo().splitSourceDirs = Arrays.copyOfRange(apks, 1, apks.length);
    }

    private String found(String lib, String... abis) throws IOException {
        var hit = findNativeLibrary(app, abis, lib, LOG);
        // The result pairs the opened ZipFile with its entry. try-with-resources closes the zip
        // after the entry has been read.
        try (ZipFile zip = (ZipFile) hit.name) {
            return zip.getName() + "!" + new String(zip.getInputStream((ZipEntry) hit.value).readAllBytes());
        }
    }

    private String apk(String... entries) throws IOException {
        var f = tmp.newFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                z.putNextEntry(new ZipEntry(e));
                z.write(e.getBytes());
            }
        }
        return f.getPath();
    }
}
