/*
 * Holds one request's timestamp, name, type, path, content and message behind plain setters and
 * getters, and renders them in toString with labels built by decodeString. Every accessor also
 * advances the static slot counters by fixed steps modulo 128. These counters are shared by all
 * instances and updated without synchronization, and no field value that is read or written
 * depends on them. decodeString maps the bytes of its argument through decodeTable in reverse
 * order, and any failure there leaves toString as an unchecked throwable.
 */
package com.elvirio.mediationsdk.network;

public final class RequestRecord {
    private long timestamp; // 时间戳
    private String name; // 名称
    private String type; // 类型
    private String path; // 路径
    private String content; // 内容
    private String message; // 文本信息
    // 混淆计数器：nextSlot 始终为偶数，currentSlot 始终为奇数，因此下面的空引用分支不会执行
    private static int nextSlot = 0;
    private static boolean useDefaultDecode = true;
    private static boolean useAltDecode = true;
    /**
     * Subtracted from every char looked up in decodeTable.
     */
    private static int decodeShift = 72;
    private static int currentSlot = 1;
    /**
     * Looked up at each byte value plus 127, so a byte of -127 reads index 0 and a byte of 0 reads
     * index 127.
     */
    private static char[] decodeTable = {};

    public final void setTimestamp(long timestamp) {
        // The steps before and after the store leave currentSlot at (nextSlot + 69) % 128; with
        // nextSlot at 0 that is 69.
        currentSlot = (nextSlot + 75) % 128;
        this.timestamp = timestamp;
        currentSlot = (nextSlot + 69) % 128;
    }

    public final String getName() {
        int step = nextSlot + 111;
        currentSlot = step % 128;
        String s = this.name;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
        }
        currentSlot = (nextSlot + 55) % 128;
        return s;
    }

    public final String getPath() {
        currentSlot = (nextSlot + 125) % 128;
        String s = this.path;
        // This getter moves nextSlot too, derived from the currentSlot just set: with nextSlot at
        // 0, currentSlot becomes 125 and nextSlot becomes (125 + 71) % 128 = 68.
        nextSlot = (currentSlot + 71) % 128;
        return s;
    }

    public final void setName(String name) {
        currentSlot = (nextSlot + 87) % 128;
        this.name = name;
        currentSlot = (nextSlot + 33) % 128;
    }

    public final String getContent() {
        int step = currentSlot + 109;
        nextSlot = step % 128;
        String s = this.content;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
        nextSlot = (currentSlot + 23) % 128;
        return s;
    }

    @Override
    public final String toString() {
        // Labels come from decodeString and are interned. Single quotes follow the type, path,
        // content and message values, and a closing brace ends the string; null fields print as
        // null.
        String s = decodeString("").intern() + this.timestamp + decodeString("").intern() + this.name + decodeString("").intern() + this.type + '\'' + decodeString("").intern() + this.path + '\'' + decodeString("").intern() + this.content + '\'' + decodeString("").intern() + this.message + '\'' + '}';
        nextSlot = (currentSlot + 41) % 128;
        return s;
    }

    public final void setType(String type) {
        nextSlot = (currentSlot + 7) % 128;
        this.type = type;
        nextSlot = (currentSlot + 37) % 128;
    }

    public final void setPath(String path) {
        currentSlot = (nextSlot + 119) % 128;
        this.path = path;
        int step = currentSlot + 19;
        nextSlot = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    public final void setMessage(String message) {
        currentSlot = (nextSlot + 29) % 128;
        this.message = message;
        nextSlot = (currentSlot + 11) % 128;
    }

    public final String getType() {
        currentSlot = (nextSlot + 55) % 128;
        String s = this.type;
        nextSlot = (currentSlot + 41) % 128;
        return s;
    }

    public final void setContent(String content) {
        int step = currentSlot + 33;
        nextSlot = step % 128;
        this.content = content;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    public final String getMessage() {
        currentSlot = (nextSlot + 119) % 128;
        String s = this.message;
        int step = nextSlot + 53;
        currentSlot = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
        }
        return s;
    }

    /**
     * Reads the bytes of encoded from last to first: for three bytes, chars[0] comes from bytes[2]
     * and chars[2] from bytes[0], each computed as decodeTable[byte + 127] - decodeShift.
     */
    private static String decodeString(String encoded) {
        try {
            int step = nextSlot + 57;
            currentSlot = step % 128;
            byte[] bytes = encoded.getBytes("");
            char[] table = decodeTable;
            int shift = decodeShift;
            // useDefaultDecode 始终为 true，以下分支不会执行
            if (!useDefaultDecode) {
                if (useAltDecode) {
                    int length = ((Object[]) null).length;
                    char[] chars = new char[length];
                    for (int i3 = 0; i3 < length; i3++) {
                        chars[i3] = (char) (table[((char[]) null)[length - 1 - i3] - 127] - shift);
                    }
                    String result = new String(chars);
                    nextSlot = (currentSlot + 69) % 128;
                    return result;
                }
                int length = ((Object[]) null).length;
                char[] chars = new char[length];
                currentSlot = (nextSlot + 25) % 128;
                int i3 = 0;
                while (i3 < length) {
                    int loopStep = currentSlot + 13;
                    nextSlot = loopStep % 128;
                    if (loopStep % 2 != 0) {
                        chars[i3] = (char) (table[((int[]) null)[length << 1 >> i3] % 127] >> shift);
                        i3 += 12;
                        continue;
                    }
                    chars[i3] = (char) (table[((int[]) null)[length - 1 - i3] - 127] - shift);
                    i3++;
                }
                String result = new String(chars);
                nextSlot = (currentSlot + 3) % 128;
                return result;
            }
            int length = bytes.length;
            char[] chars = new char[length];
            for (int i3 = 0; i3 < length; i3++) {
                chars[i3] = (char) (table[bytes[length - 1 - i3] + 127] - shift);
            }
            return new String(chars);
        } catch (Throwable e) {
            // Any throwable, checked ones included, leaves here unwrapped and undeclared; the call
            // sits in a throw statement so the compiler sees the method end.
            throw sneakyThrow(e);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it causes no ClassCastException and lets a
        // checked type past the compiler; the declared RuntimeException is never returned, only
        // thrown through.
        throw (T) thrown;
    }

}
