/*
 * Static helpers with no mutable state, grouped in one abstract class. They cover ClearKey
 * extraction from JSON or free-form text, key normalization and hex decoding, HTTP status line
 * parsing, public-key pin hashing, host canonicalization, chunked charset writing, byte escaping,
 * and small Android EditorInfo, theme and notification setup. parseClearKeys sends every candidate
 * pair through addClearKey, which runs both halves through normalizeKeyString. hexToBytes starts
 * from the same normalization, so all key paths agree on one canonical form. Checked exceptions
 * from file writes and address lookup are rethrown unchecked through sneakyThrow.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.IDN;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.Charsets;
import okhttp3.Protocol;
import okhttp3.internal.http.StatusLine;

public abstract class AppUtils {

    public static final Object LOCK = new Object();

    /**
     * Shared zero-length array; an empty array has no elements to change, so one instance can be
     * handed out wherever an empty String[] is needed.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Adds in 64-bit space and accepts the sum only if narrowing to int keeps its value. For
     * example, Integer.MAX_VALUE + 1 gives 2147483648, whose int cast is -2147483648, so an
     * ArithmeticException naming both operands is thrown instead of wrapping.
     */
    public static int checkedAdd(int a, int b) {
        long r = (long) a + b;
        if (r == (int) r) {
            return (int) r;
        }
        throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
    }

    /**
     * Tries three formats in order and returns after the first stage that yields at least one
     * pair: JSON, then delimited kid:key text, then a loose regex scan for keyid= and key=.
     * Results are unmodifiable. A blank input returns the shared empty list, and input in which no
     * stage finds a pair whose normalized halves reach 16 characters yields an empty list.
     */
    public static final List parseClearKeys(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        if (TextOps.isBlank(raw)) {
            return EmptyCollections.EMPTY_LIST;
        }
        ArrayList acc = new ArrayList();

        try {
            // Non-JSON input throws here; the catch below only reports it, and parsing continues
            // with the free-form stages.
            JSONObject json = new JSONObject(raw);
            // A "keys" array holds one object per pair, each with kid or keyid and k or key.
            // Without that array the top-level object is read as a single pair, which also accepts
            // drm_key_id and drm_key as last-choice names.
            JSONArray arr = json.optJSONArray("keys");
            if (arr != null) {
                int n = arr.length();
                for (int i = 0; i < n; i++) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        String kid = item.optString("kid");
                        if (!TextOps.isBlank(kid)) {
                            Intrinsics.checkNotNullExpressionValue(kid, "ifBlank(...)");
                        } else {
                            kid = item.optString("keyid");
                            Intrinsics.checkNotNullExpressionValue(kid, "ifBlank(...)");
                        }
                        String key = item.optString("k");
                        if (!TextOps.isBlank(key)) {
                            Intrinsics.checkNotNullExpressionValue(key, "ifBlank(...)");
                        } else {
                            key = item.optString("key");
                            Intrinsics.checkNotNullExpressionValue(key, "ifBlank(...)");
                        }
                        // Array entries that are not objects are skipped; blank or short values
                        // are dropped inside addClearKey rather than here.
                        addClearKey(acc, kid, key);
                    }
                }
            } else {
                String kid = json.optString("kid");
                if (!TextOps.isBlank(kid)) {
                } else {
                    kid = json.optString("keyid");
                    if (!TextOps.isBlank(kid)) {
                    } else {
                        kid = json.optString("drm_key_id");
                    }
                }
                Intrinsics.checkNotNullExpressionValue(kid, "ifBlank(...)");

                String key = json.optString("k");
                if (!TextOps.isBlank(key)) {
                } else {
                    key = json.optString("key");
                    if (!TextOps.isBlank(key)) {
                    } else {
                        key = json.optString("drm_key");
                    }
                }
                Intrinsics.checkNotNullExpressionValue(key, "ifBlank(...)");

                addClearKey(acc, kid, key);
            }
        } catch (Throwable th) {
            // Any failure, including a malformed entry mid-array, ends JSON parsing; pairs already
            // added before the failure are kept and returned below.
            ErrorReporter.report(th);
        }

        // JSON results, when there are any, take priority over the text fallbacks.
        if (!acc.isEmpty()) {
            return CollectionsUtil.unmodifiable(acc);
        }

        // Fall back to free-form "kid:key" pairs separated by commas, newlines, semicolons or pipes.
        List<String> split = TextOps.split(
                TextSearch.replace(
                        TextSearch.replace(
                                TextSearch.replace(
                                        TextSearch.replace(
                                                TextSearch.replaceString(
                                                        TextSearch.replaceString(raw, "--key", ",", true),
                                                        "key ", ",", true),
                                                '\n', ','),
                                        '\r', ','),
                                ';', ','),
                        '|', ','),
                new char[]{','});
        // Each comma-separated part is handled independently, so one input may mix query-style and
        // colon-style pairs.
        Iterator<String> iterator = split.iterator();
        while (iterator.hasNext()) {
            String part = iterator.next();
            String trimmed = TextOps.trim(part).toString();
            if (!TextOps.isBlank(trimmed)) {
                if (TextOps.contains(trimmed, "keyid=", true) && TextOps.contains(trimmed, "key=", true)) {
                    Uri query = Uri.parse("https://local/?" + trimmed);
                    String kid = query.getQueryParameter("keyid");
                    if (kid == null) kid = "";
                    String key = query.getQueryParameter("key");
                    if (key == null) key = "";
                    addClearKey(acc, kid, key);
                } else {
                    // Otherwise the part is split on colons, each piece trimmed and empty pieces
                    // removed, so "aa::bb" yields two pieces, not three.
                    List<String> colonParts = TextOps.split(trimmed, new char[]{':'});
                    ArrayList all = new ArrayList(IterableUtils.sizeOrDefault(colonParts));
                    Iterator<String> colonIterator = colonParts.iterator();
                    while (colonIterator.hasNext()) {
                        all.add(TextOps.trim(colonIterator.next()).toString());
                    }
                    ArrayList cleaned = new ArrayList();
                    Iterator entryIterator = all.iterator();
                    while (entryIterator.hasNext()) {
                        String item = (String) entryIterator.next();
                        if (item.length() > 0) cleaned.add(item);
                    }
                    // Pieces pair up in order only when their count is even: "k1:v1:k2:v2" gives
                    // (k1,v1) and (k2,v2), while three pieces produce nothing for this part.
                    if (cleaned.size() >= 2 && cleaned.size() % 2 == 0) {
                        // Last even index reachable from 0 in steps of 2; for four pieces that is
                        // 2, so the loop visits indices 0 and 2.
                        int last = ThrowableUtils.progressionLast(0, cleaned.size() - 1, 2);
                        if (last >= 0) {
                            int idx = 0;
                            while (true) {
                                addClearKey(acc, (String) cleaned.get(idx), (String) cleaned.get(idx + 1));
                                if (idx == last) break;
                                idx += 2;
                            }
                        }
                    }
                }
            }
        }

        if (!acc.isEmpty()) {
            return CollectionsUtil.unmodifiable(acc);
        }

        // Last resort on the raw text: the first keyid= value and the first key= value anywhere,
        // each ending at a comma, ampersand or whitespace, form one pair if both are non-blank.
        Pattern keyIdPattern = Pattern.compile("keyid=([^,&\\s]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Intrinsics.checkNotNullExpressionValue(keyIdPattern, "compile(...)");
        Matcher keyIdMatcher = keyIdPattern.matcher(raw);
        Intrinsics.checkNotNullExpressionValue(keyIdMatcher, "matcher(...)");
        RegexMatch keyIdMatch = RegexFinder.find(keyIdMatcher, 0, raw);
        String kid = keyIdMatch != null ? (String) CollectionsUtil.getOrNull(1, keyIdMatch.getGroupValues()) : null;

        Pattern keyPattern = Pattern.compile("key=([^,&\\s]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Intrinsics.checkNotNullExpressionValue(keyPattern, "compile(...)");
        Matcher keyMatcher = keyPattern.matcher(raw);
        Intrinsics.checkNotNullExpressionValue(keyMatcher, "matcher(...)");
        RegexMatch keyMatch = RegexFinder.find(keyMatcher, 0, raw);
        String key = keyMatch != null ? (String) CollectionsUtil.getOrNull(1, keyMatch.getGroupValues()) : null;

        if (kid != null && !TextOps.isBlank(kid) && key != null && !TextOps.isBlank(key)) {
            addClearKey(acc, kid, key);
        }

        // May be empty when every stage failed to produce a pair.
        return CollectionsUtil.unmodifiable(acc);
    }

    /**
     * Stores a pair only when both halves normalize to at least 16 characters. Shorter or blank
     * values are dropped silently, so callers learn of a rejection only through the list size.
     */
    public static final void addClearKey(ArrayList keys, String keyId, String keyBytes) {
        String cleanKeyId = normalizeKeyString(keyId);
        String cleanKey = normalizeKeyString(keyBytes);
        if (cleanKeyId.length() >= 16 && cleanKey.length() >= 16) {
            keys.add(new ClearKey(cleanKeyId, cleanKey));
        }
    }

    /**
     * Collects runs of 16 to 64 hex digits and hyphens from the text, passes the matches through
     * two sequence-mapping stages and gathers the outcome into a list; blank input returns the
     * shared empty list.
     */
    public static final List parseUuids(String raw) {
        if (TextOps.isBlank(raw)) {
            return EmptyCollections.EMPTY_LIST;
        }
        MatchSequence matches = RegexWrapper.match(
                new RegexWrapper("([0-9a-fA-F\\-]{16,64})"),
                raw);
        SequenceMapper longEnough = new SequenceMapper(4);
        TransformSequence longMatches = new TransformSequence(matches, longEnough, 1);
        SequenceMapper matchValue = new SequenceMapper(5);
        return SequenceUtils.toList(new TransformSequence(longMatches, matchValue, 0));
    }

    /**
     * Resolves the attribute through the current theme, following references, and returns the
     * resource id it lands on.
     */
    public static int resolveThemeAttr(Context context, int attr, int fallbackResId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // resourceId stays 0 when the attribute is absent or resolves to an inline value instead
        // of a resource; in that case the caller's fallback id is used.
        boolean hasAttr = value.resourceId != 0;
        return hasAttr ? value.resourceId : fallbackResId;
    }

    /**
     * Prefers the handler stored in the context under ExceptionHandler.KEY. If that handler throws a
     * different exception, the two are combined: the handler's exception becomes the cause and the
     * original is attached as suppressed. The combined exception then goes to the uncaught path.
     * With no handler, the original goes there directly.
     */
    public static final void handleCoroutineException(CoroutineContext context,
                                                      Throwable caughtException) {
        try {
            ExceptionHandler handler = (ExceptionHandler)
                    context.get(ExceptionHandler.KEY);
            if (handler != null) {
                handler.handle(caughtException);
                return;
            }
        } catch (Throwable handlerException) {
            // A handler that rethrows the very exception it received is not wrapped, so the
            // uncaught path then sees the original unchanged.
            if (caughtException != handlerException) {
                RuntimeException runtimeException =
                        new RuntimeException("Exception while trying to handle coroutine exception",
                                handlerException);
                ThrowableUtils.addSuppressed(runtimeException, caughtException);
                caughtException = runtimeException;
            }
            CoroutineState.handleUncaught(context, caughtException);
            return;
        }

        CoroutineState.handleUncaught(context, caughtException);
    }

    /**
     * Folds the high 32 bits onto the low 32 with XOR; for example, 0x0000000100000001 gives 1 ^ 1
     * = 0.
     */
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Decodes a key string into bytes after running it through normalizeKeyString, so the same
     * prefix, dash and base64 handling applies; a blank result gives an empty array.
     */
    public static final byte[] hexToBytes(String hexInput) {
        Intrinsics.checkNotNullParameter(hexInput, "hexInput");
        String s = normalizeKeyString(hexInput);
        if (TextOps.isBlank(s)) {
            return new byte[0];
        }
        // An odd-length string gains a leading zero so its first nibble stands alone. If the
        // normalized string is "abcde", it becomes "0abcde" and yields the three bytes 0x0a, 0xbc,
        // 0xde.
        String clean = (s.length() % 2 != 0) ? ("0" + s) : s;
        int byteCount = clean.length() / 2;
        byte[] out = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            int start = i * 2;
            String hexPair = clean.substring(start, start + 2);
            Intrinsics.checkNotNullExpressionValue(hexPair, "substring(...)");
            Integer parsed = LongParser.parseOrNull(16, hexPair);
            // A pair that fails to parse as hex becomes a zero byte instead of raising an error.
            out[i] = parsed != null ? (byte) parsed.intValue() : (byte) 0;
        }
        return out;
    }

    /**
     * Skips all work once the proxy_notification_initialized preference is true, a flag this
     * method reads but does not write. Otherwise it resolves the delegation flag from manifest
     * meta-data and hands it to a DelegationTask on newer releases.
     */
    public static void initNotificationDelegation(Context context) {
        if (DelegationTask.preferences(context)
                .getBoolean("proxy_notification_initialized", false)) {
            return;
        }
        boolean shouldNotifyModeChange;
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager pm = applicationContext.getPackageManager();
            shouldNotifyModeChange = true;
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(applicationContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // A missing key, a missing meta-data block, a null info or a null PackageManager
                // all count as enabled, and so does an unknown package name in the catch below.
                shouldNotifyModeChange = info != null && info.metaData != null
                        && info.metaData.containsKey(
                        "firebase_messaging_notification_delegation_enabled")
                        ? info.metaData.getBoolean(
                        "firebase_messaging_notification_delegation_enabled")
                        : true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            shouldNotifyModeChange = true;
        }

        // Only API 29 (Q) and later run the delegation task with the resolved flag; earlier
        // releases call NotificationInit and the flag goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ResponseCallback callback = new ResponseCallback();
            new DelegationTask(2, context, callback, shouldNotifyModeChange).run();
        } else {
            NotificationInit.apply(null);
        }
    }

    /**
     * Turns a hex or base64 key into one canonical string. If at least 16 hex digits of even count
     * remain after cleanup, their lowercase form is returned. Otherwise the text is decoded as
     * URL-safe base64 and the bytes are joined through the mapper into a string. Blank input gives
     * "".
     */
    public static final String normalizeKeyString(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (TextOps.isBlank(value)) return "";
        // Only the listed quote and whitespace characters are removed here; everything else
        // survives into both branches below.
        String removed = TextOps.removeChars(TextOps.trim(value).toString(), '"', '\'', ' ', '\n', '\r', '\t');

        // Hyphens and underscores are dropped only from this hex candidate; the base64 branch
        // works from the earlier string, where they are URL-safe base64 characters.
        String stripped = TextSearch.replaceString(
                TextSearch.replaceString(
                        TextSearch.replaceString(removed, "0x", "", true),
                        "-", "", false),
                "_", "", false);

        StringBuilder sb = new StringBuilder();
        int i = 0;
        int len = stripped.length();

        // Keeps digits and a–f in either case and silently drops every other character, so a
        // base64 string can still yield a hex candidate from its hex-looking characters.
        while (i < len) {
            char ch = stripped.charAt(i);
            if (!Character.isDigit(ch)) {
                char lower = Character.toLowerCase(ch);
                if (!('a' <= lower && lower < 'g')) {
                    i++;
                    continue;
                }
            }
            sb.append(ch);
            i++;
        }

        String hexOnly = sb.toString();
        // For example, "0x0123-4567-89AB-CDEF" strips to "0123456789ABCDEF", 16 even digits, and
        // returns "0123456789abcdef"; 15 or 17 digits fall through to base64.
        boolean hexLooksGood = hexOnly.length() >= 16 && (hexOnly.length() % 2) == 0;
        if (hexLooksGood) {
            return DescriptorUtils.toLowerCase(Locale.US, "US", hexOnly, Locale.US, "toLowerCase(...)");
        }

        // Not plain hex: treat the input as URL-safe base64 and re-pad it.
        String b64 = TextSearch.replace(TextSearch.replace(removed, '-', '+'), '_', '/');
        // Pads to a multiple of four: length 10 gives (4 - 2) % 4 = 2, so "==" is appended, and
        // length 8 gives 0, appending nothing.
        String padding = "====".substring(0, (4 - (b64.length() % 4)) % 4);
        Intrinsics.checkNotNullExpressionValue(padding, "substring(...)");
        String decodeInput = b64 + padding;

        try {
            // Base64.DEFAULT decodes the standard alphabet, which is why - and _ were mapped to +
            // and / above.
            byte[] decoded = Base64.decode(decodeInput, Base64.DEFAULT);
            Intrinsics.checkNotNull(decoded);
            if (decoded.length != 0) {
                return Bytes.joinToString(decoded, "", new SequenceMapper(6), 30);
            }
        } catch (Throwable ignored) {
            // Undecodable text falls back to the lowercase hex digits, even when they are too few
            // or odd in number.
            return DescriptorUtils.toLowerCase(Locale.US, "US", hexOnly, Locale.US, "toLowerCase(...)");
        }

        // Reached when the decode succeeds but yields no bytes.
        return "";
    }

    public static void findEditorParent(EditorInfo editorInfo,
                                        InputConnection inputConnection,
                                        TextView view) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Parses "HTTP/1.0", "HTTP/1.1" or "ICY" status lines into a protocol, a three-digit code and
     * an optional message; any other shape raises ProtocolException. For example, "HTTP/1.1 200
     * OK" gives HTTP_1_1, 200, "OK", and "ICY 200" gives HTTP_1_0, 200 and an empty message.
     */
    public static StatusLine parseStatusLine(String statusLine) throws ProtocolException {
        Intrinsics.checkNotNullParameter(statusLine, "statusLine");

        boolean isHttp1 = TextSearch.startsWith(statusLine, "HTTP/1.", false);

        Protocol protocol;
        int codeStart;

        if (isHttp1) {
            // Index 8 must be the space after the version, so "HTTP/1." followed by one digit is
            // the only accepted version form.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException(Intrinsics.stringPlus(statusLine, "Unexpected status line: "));
            }

            // The minor version digit picks the protocol; HTTP/1.2 and above are rejected.
            switch (statusLine.charAt(7) - '0') {
                case 0:
                    protocol = Protocol.HTTP_1_0;
                    break;
                case 1:
                    protocol = Protocol.HTTP_1_1;
                    break;
                default:
                    throw new ProtocolException(Intrinsics.stringPlus(statusLine, "Unexpected status line: "));
            }

            codeStart = 9;

        } else if (TextSearch.startsWith(statusLine, "ICY ", false)) {
            // ICY responses are treated as HTTP/1.0 and carry the code right after "ICY ".
            protocol = Protocol.HTTP_1_0;
            codeStart = 4;

        } else {
            throw new ProtocolException(Intrinsics.stringPlus(statusLine, "Unexpected status line: "));
        }

        // The code is exactly three characters; a shorter line is rejected before substring could
        // throw.
        int codeEnd = codeStart + 3;
        if (statusLine.length() < codeEnd) {
            throw new ProtocolException(Intrinsics.stringPlus(statusLine, "Unexpected status line: "));
        }

        String codeText = statusLine.substring(codeStart, codeEnd);
        Intrinsics.checkNotNullExpressionValue(
                codeText,
                "this as java.lang.String\u2026ing(startIndex, endIndex)"
        );

        Integer code = LongParser.parseOrNull(10, codeText);
        if (code == null) {
            throw new ProtocolException(Intrinsics.stringPlus(statusLine, "Unexpected status line: "));
        }

        int leftover = statusLine.length();
        String message;

        // Text after the code must begin with a space, which is skipped so the message starts at
        // codeStart + 4; "HTTP/1.1 200OK" fails here.
        if (leftover > codeEnd) {
            if (statusLine.charAt(codeEnd) != ' ') {
                throw new ProtocolException(Intrinsics.stringPlus(statusLine, "Unexpected status line: "));
            }

            String msgPart = statusLine.substring(codeStart + 4);
            Intrinsics.checkNotNullExpressionValue(
                    msgPart,
                    "this as java.lang.String).substring(startIndex)"
            );
            message = msgPart;

        } else {
            message = "";
        }

        return new StatusLine(protocol, code, message);
    }

    /**
     * Computes a certificate pin: SHA-256 over the public key's encoded form, base64-encoded with
     * Base64Tables.ALPHABET and joined with the literal "sha256/".
     */
    public static String pinSha256(X509Certificate certificate) throws NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(certificate, "certificate");

        ByteString byteString = ByteString.EMPTY;
        byte[] encoded = certificate.getPublicKey().getEncoded();
        Intrinsics.checkNotNullExpressionValue(encoded, "publicKey.encoded");

        int off = encoded.length;
        int end = encoded.length;
        byte[] copied = Bytes.copyOf(end, encoded);
        ByteString publicKey = new ByteString(copied);

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(copied, 0, publicKey.size());
        byte[] digest = sha256.digest();

        Intrinsics.checkNotNullExpressionValue(digest, "digestBytes");
        byteString = new ByteString(digest);
        byte[] map = Base64Tables.ALPHABET;

        Intrinsics.checkNotNullParameter(map, "map");

        // Base64-encode the digest with the given alphabet, padding with '='.
        byte[] out = new byte[(digest.length + 2) / 3 * 4];
        // Whole three-byte groups are encoded first. A SHA-256 digest is 32 bytes, so limit is 30,
        // the output array holds (32 + 2) / 3 * 4 = 44 characters, and 2 bytes remain for the
        // tail.
        int limit = digest.length - (digest.length % 3);
        int o = 0, i = 0;

        for (; i < limit;) {
            byte b0 = digest[i++];
            byte b1 = digest[i++];
            byte b2 = digest[i++];

            out[o++] = map[(b0 & 0xFF) >> 2];
            out[o++] = map[((b0 & 0x03) << 4) | ((b1 & 0xFF) >> 4)];
            out[o++] = map[((b1 & 0x0F) << 2) | ((b2 & 0xFF) >> 6)];
            out[o++] = map[b2 & 0x3F];
        }

        // One leftover byte yields two characters plus "==", and two leftover bytes yield three
        // plus "=", so the array is filled exactly.
        int remaining = digest.length - limit;
        if (remaining == 1) {
            byte b0 = digest[i];
            out[o++] = map[(b0 & 0xFF) >> 2];
            out[o++] = map[(b0 & 0x03) << 4];
            out[o++] = '=';
            out[o++] = '=';

        } else if (remaining == 2) {
            byte b0 = digest[i++];
            byte b1 = digest[i];

            out[o++] = map[(b0 & 0xFF) >> 2];
            out[o++] = map[((b0 & 0x03) << 4) | ((b1 & 0xFF) >> 4)];
            out[o++] = map[(b1 & 0x0F) << 2];
            out[o++] = '=';
        }

        Charset utf8 = Charsets.UTF_8;
        return Intrinsics.stringPlus(new String(out, utf8), "sha256/");
    }

    /**
     * On API 25 (N_MR1) and later the platform field is set. Earlier releases get the types in
     * extras under both the androidx and the older support-library key, so a reader using either
     * name finds them.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            editorInfo.contentMimeTypes = mimeTypes;
            return;
        }

        // extras may be null on a fresh EditorInfo, so a Bundle is created before writing.
        if (editorInfo.extras == null) editorInfo.extras = new Bundle();
        editorInfo.extras.putStringArray(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES",
                mimeTypes);
        editorInfo.extras.putStringArray(
                "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES",
                mimeTypes);
    }

    /**
     * Stores the text and selection offsets in extras under the androidx EditorInfoCompat keys;
     * cursorOffset goes under the selection-head key and anchorOffset under the selection-end key.
     */
    public static void setSurroundingText(EditorInfo editorInfo,
                                          CharSequence surroundingText,
                                          int cursorOffset,
                                          int anchorOffset) {

        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }

        CharSequence stored = null;
        if (surroundingText != null) {
            // The text is copied into a SpannableStringBuilder, so later edits to the caller's
            // CharSequence don't change what is stored; null is stored as null.
            stored = new SpannableStringBuilder(surroundingText);
        }

        editorInfo.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                stored
        );

        editorInfo.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
                cursorOffset
        );
        editorInfo.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
                anchorOffset
        );
    }

    /**
     * Returns a canonical form of a host, or null if it is not valid. Anything containing a colon
     * is treated as an IPv6 literal, with or without brackets, and printed in compressed form. Any
     * other name goes through IDN to ASCII, is lowercased, and must contain no forbidden
     * character.
     */
    public static final String canonicalizeHost(String host) {
        Intrinsics.checkNotNullParameter(host, "<this>");

        if (TextOps.contains(host, ":", false)) {
            byte[] addr;
            if (TextSearch.startsWith(host, "[", false)
                    && TextSearch.endsWith(host, "]")) {
                addr = HostParser.parseIpv6(1, host.length() - 1, host);
            } else {
                addr = HostParser.parseIpv6(0, host.length(), host);
            }
            // A literal that HostParser cannot parse returns null rather than throwing.
            if (addr == null) return null;

            InetAddress inet;
            try {
                inet = InetAddress.getByAddress(addr);
            } catch (UnknownHostException e) {
                throw sneakyThrow(e);
            }
            // InetAddress turns an IPv4-mapped IPv6 address into a 4-byte IPv4 address, which is
            // why both lengths are handled below.
            byte[] bytes = inet.getAddress();

            if (bytes.length == 16) {
                // Find the longest run of zero groups (at least two) to collapse into "::".
                int bestStart = -1;
                int longest = 0;

                int i = 0;
                while (i < bytes.length) {
                    int j = i;
                    // Advances over consecutive all-zero 16-bit groups starting at i; j stays
                    // even, so bytes[j + 1] is at most index 15.
                    while (j < 16 && bytes[j] == 0 && bytes[j + 1] == 0) {
                        j += 2;
                    }

                    int currentRun = j - i;
                    // Runs shorter than two groups (4 bytes) are never collapsed, and the strict
                    // comparison keeps the first of equally long runs.
                    if (currentRun > longest && currentRun >= 4) {
                        longest = currentRun;
                        bestStart = i;
                    }
                    // Skips the group at j, which is non-zero or past the end, and starts the next
                    // scan after it.
                    i = j + 2;
                }

                OutputBuffer buffer = new OutputBuffer();
                int pos = 0;

                while (pos < bytes.length) {
                    // The collapsed run writes one ':' here, and the separator written before the
                    // next group completes "::"; a run reaching the end gets its second ':'
                    // explicitly. For example, groups 2001, 4860, 0, 0, 0, 0, 0, 1 give bestStart
                    // 4 and longest 10, producing "2001:4860::1", while a run starting at 0 gives
                    // "::1".
                    if (pos == bestStart) {
                        buffer.writeByte(':');
                        pos += longest;
                        if (pos == 16) buffer.writeByte(':');
                        continue;
                    }

                    if (pos > 0) buffer.writeByte(':');

                    int hi = bytes[pos] & 0xFF;
                    int lo = bytes[pos + 1] & 0xFF;
                    // Each group is written from its two bytes, high byte first.
                    buffer.writeHexadecimalUnsignedLong((hi << 8) | lo);
                    pos += 2;
                }

                return buffer.readString(buffer.size, Charsets.UTF_8);
            }

            // A 4-byte result is an IPv4-mapped address and is returned in dotted form.
            if (bytes.length == 4) {
                return inet.getHostAddress();
            }

            throw new AssertionError("Invalid IPv6 address: '" + host + "'");
        }

        try {
            // IDN.toASCII throws IllegalArgumentException on invalid labels, which the catch below
            // turns into null.
            String ascii = IDN.toASCII(host);
            Intrinsics.checkNotNullExpressionValue(ascii, "toASCII(host)");

            Locale locale = Locale.US;
            String lower = ascii.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lower, "this as java.lang.String).toLowerCase(locale)");

            // An empty name after conversion is rejected.
            if (lower.length() == 0) return null;

            final String FORBIDDEN_CHARS = " #%/:?@[\\]";

            int i = 0;
            while (i < lower.length()) {
                char ch = lower.charAt(i);
                boolean isControlLow = Intrinsics.compare(ch, 0x1F) <= 0;
                boolean isHigh       = Intrinsics.compare(ch, 0x7F) >= 0;

                // Any control character, DEL or non-ASCII character, or one found by the lookup in
                // FORBIDDEN_CHARS, rejects the whole host.
                if (isControlLow
                        || isHigh
                        || TextOps.indexOf(FORBIDDEN_CHARS, ch, 0, 6) != -1) {

                    return null;
                }

                i++;
            }

            return lower;

        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Writes text in the given charset. Short text is encoded in one call; long text is encoded in
     * fixed-size chunks, so no byte array for the whole string is built. IOException is rethrown
     * unchecked.
     */
    public static final void writeString(FileOutputStream stream,
                                         String text,
                                         Charset charset) {
        try {
            Intrinsics.checkNotNullParameter(charset, "charset");

            // Below 16384 characters a single getBytes is used; longer text takes the chunked
            // path.
            if (text.length() < 16384) {
                byte[] data = text.getBytes(charset);
                Intrinsics.checkNotNullExpressionValue(data, "getBytes(...)");
                stream.write(data);
                return;
            }

            // REPLACE substitutes unencodable input instead of failing.
            CharsetEncoder encoder =
                    charset.newEncoder()
                            .onMalformedInput(CodingErrorAction.REPLACE)
                            .onUnmappableCharacter(CodingErrorAction.REPLACE);

            final int MAX_CHARS = 8192;
            final float BYTES_PER_CHAR = encoder.maxBytesPerChar();
            // Sized for the worst case of a full char chunk: for UTF-8, maxBytesPerChar is 3.0,
            // giving 8192 * 3 = 24576 bytes, so one encode call has room for a whole chunk's
            // output.
            final int BYTE_CAPACITY = (int) (MAX_CHARS * (float)Math.ceil(BYTES_PER_CHAR));

            CharBuffer cb = CharBuffer.allocate(MAX_CHARS);
            ByteBuffer bb = ByteBuffer.allocate(BYTE_CAPACITY);
            Intrinsics.checkNotNullExpressionValue(bb, "allocate(...)");

            int startChar = 0;
            int carry = 0;

            // Encode in chunks; a leftover char (e.g. half of a surrogate pair) is carried into the next chunk.
            while (startChar < text.length()) {
                // A carried char already sits at index 0, so one fewer new char fits; with carry
                // 1, at most 8191 are copied, starting at index 1.
                int space = MAX_CHARS - carry;
                int remaining = text.length() - startChar;
                int toCopy = Math.min(space, remaining);
                int endChar = startChar + toCopy;

                char[] chars = cb.array();
                Intrinsics.checkNotNullExpressionValue(chars, "array(...)");

                // Copies the next slice after any carried char; the limit set next covers the
                // carried char plus the copied ones.
                text.getChars(startChar, endChar, chars, carry);

                ((Buffer) cb).limit(toCopy + carry);

                boolean isLast = endChar == text.length();

                // endOfInput is true only on the final chunk, so on earlier chunks the encoder may
                // leave a trailing high surrogate unread until its partner arrives.
                CoderResult result = encoder.encode(cb, bb, isLast);

                // Anything but underflow, such as overflow, stops the write with
                // IllegalStateException.
                if (!result.isUnderflow()) {
                    throw new IllegalStateException("Check failed.");
                }

                stream.write(bb.array(), 0, bb.position());

                // If the encoder left input unread, exactly one char is taken to remain; it is
                // moved to index 0 so the next chunk encodes it together with the following text.
                carry = cb.position() != cb.limit() ? 1 : 0;
                if (carry != 0) {
                    cb.put(0, cb.get());
                }

                ((Buffer) cb).clear();
                ((Buffer) bb).clear();
                // startChar advances by the chars copied this round, independent of the carry.
                startChar = endChar;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Renders bytes as a C-style escaped string: control and quote characters with a named escape
     * use their backslash letters, other printable ASCII is copied as is, and everything else
     * becomes a three-digit octal escape.
     */
    public static String escapeBytes(ByteSequence input) {
        StringBuilder result = new StringBuilder(input.size());

        int i = 0;
        while (i < input.size()) {
            byte b0 = input.get(i);

            // Bytes are signed, so 128–255 arrive as negative values and fall to the default
            // branch, where b0 < 32 sends them to octal.
            switch (b0) {
                case 7:
                    result.append("\\a");
                    break;
                case 8:
                    result.append("\\b");
                    break;
                case 9:
                    result.append("\\t");
                    break;
                case 10:
                    result.append("\\n");
                    break;
                case 11:
                    result.append("\\v");
                    break;
                case 12:
                    result.append("\\f");
                    break;
                case 13:
                    result.append("\\r");
                    break;
                case 34:
                    result.append("\\\"");
                    break;
                case 39:
                    result.append("\\'");
                    break;
                case 92:
                    result.append("\\\\");
                    break;
                default: {
                    // Non-printable bytes become three-digit octal escapes.
                    if (b0 < 32 || b0 > 126) {
                        result.append('\\');
                        // Two high bits, then two groups of three, each offset from '0'; for
                        // example, byte 0xFF (-1) gives 3, 7, 7, producing "\377", and byte 1
                        // gives "\001".
                        result.append((char) (((b0 >>> 6) & 3) + 48));
                        result.append((char) (((b0 >>> 3) & 7) + 48));
                        result.append((char) ((b0 & 7) + 48));
                    } else {
                        result.append((char) b0);
                    }
                }
            }
            i++;
        }

        return result.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler requires no throws
        // clause while the original checked exception is thrown as is. The RuntimeException return
        // type never produces a value; it only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
