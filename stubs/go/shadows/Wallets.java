// Part of the stand-in for the gomobile-bound native code: the key and address work the bound
// packages did in Go, done with web3j (secp256k1, BIP39/BIP32) and BouncyCastle (ed25519,
// RIPEMD-160): base58, bech32, SLIP-10 ed25519 derivation, Solana program addresses, and
// Solana JSON-RPC calls to the node URL the caller passes.
package go.shadows;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.rfc8032.Ed25519;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public final class Wallets {
    private static final String B58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final String BECH32 = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    private static final BigInteger D = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(P)).mod(P);

    private Wallets() {
    }

    public static String base58(byte[] data) {
        BigInteger n = new BigInteger(1, data);
        StringBuilder sb = new StringBuilder();
        while (n.signum() > 0) {
            BigInteger[] qr = n.divideAndRemainder(BigInteger.valueOf(58));
            sb.append(B58.charAt(qr[1].intValue()));
            n = qr[0];
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            sb.append('1');
        }
        return sb.reverse().toString();
    }

    public static byte[] unbase58(String s) {
        BigInteger n = BigInteger.ZERO;
        int zeros = 0;
        while (zeros < s.length() && s.charAt(zeros) == '1') {
            zeros++;
        }
        for (char c : s.toCharArray()) {
            int d = B58.indexOf(c);
            if (d < 0) {
                throw new IllegalArgumentException("invalid base58 character '" + c + "'");
            }
            n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(d));
        }
        byte[] b = n.signum() == 0 ? new byte[0] : n.toByteArray();
        int off = b.length > 1 && b[0] == 0 ? 1 : 0;
        byte[] out = new byte[zeros + b.length - off];
        System.arraycopy(b, off, out, zeros, b.length - off);
        return out;
    }

    static String base58Check(byte[] payload) {
        byte[] sum = sha256(sha256(payload));
        return base58(concat(payload, Arrays.copyOf(sum, 4)));
    }

    static byte[] unbase58Check(String s) {
        byte[] all = unbase58(s);
        byte[] payload = Arrays.copyOf(all, all.length - 4);
        if (!Arrays.equals(Arrays.copyOfRange(all, all.length - 4, all.length), Arrays.copyOf(sha256(sha256(payload)), 4))) {
            throw new IllegalArgumentException("bad base58 checksum");
        }
        return payload;
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hash160(byte[] data) {
        RIPEMD160Digest d = new RIPEMD160Digest();
        byte[] h = sha256(data), out = new byte[20];
        d.update(h, 0, h.length);
        d.doFinal(out, 0);
        return out;
    }

    static byte[] hmacSha512(byte[] key, byte[] data) {
        HMac mac = new HMac(new SHA512Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[64];
        mac.doFinal(out, 0);
        return out;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** Segwit v0 address (BIP173) of a 20-byte program, e.g. "bc1q...". */
    static String bech32Segwit(String hrp, byte[] program) {
        int[] data = new int[1 + (program.length * 8 + 4) / 5];
        int acc = 0, bits = 0, n = 1;
        for (byte b : program) {
            acc = (acc << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                data[n++] = (acc >> bits) & 31;
            }
        }
        if (bits > 0) {
            data[n++] = (acc << (5 - bits)) & 31;
        }
        int[] values = new int[hrp.length() * 2 + 1 + n + 6];
        int i = 0;
        for (char c : hrp.toCharArray()) values[i++] = c >> 5;
        values[i++] = 0;
        for (char c : hrp.toCharArray()) values[i++] = c & 31;
        System.arraycopy(data, 0, values, i, n);
        int mod = polymod(values) ^ 1;
        StringBuilder sb = new StringBuilder(hrp).append('1');
        for (int j = 0; j < n; j++) sb.append(BECH32.charAt(data[j]));
        for (int j = 0; j < 6; j++) sb.append(BECH32.charAt((mod >> (5 * (5 - j))) & 31));
        return sb.toString();
    }

    private static int polymod(int[] values) {
        int[] gen = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int chk = 1;
        for (int v : values) {
            int top = chk >>> 25;
            chk = ((chk & 0x1ffffff) << 5) ^ v;
            for (int i = 0; i < 5; i++) {
                if (((top >> i) & 1) != 0) chk ^= gen[i];
            }
        }
        return chk;
    }

    /** SLIP-10 ed25519 key (32-byte seed) at a path of hardened indexes. */
    static byte[] ed25519Derive(byte[] seed, int... hardenedPath) {
        byte[] i = hmacSha512("ed25519 seed".getBytes(StandardCharsets.US_ASCII), seed);
        for (int index : hardenedPath) {
            byte[] data = concat(new byte[]{0}, Arrays.copyOf(i, 32),
                    java.nio.ByteBuffer.allocate(4).putInt(index | 0x80000000).array());
            i = hmacSha512(Arrays.copyOfRange(i, 32, 64), data);
        }
        return Arrays.copyOf(i, 32);
    }

    static byte[] ed25519Public(byte[] secret) {
        byte[] pk = new byte[32];
        Ed25519.generatePublicKey(secret, 0, pk, 0);
        return pk;
    }

    static byte[] ed25519Sign(byte[] secret, byte[] message) {
        byte[] sig = new byte[64];
        Ed25519.sign(secret, 0, message, 0, message.length, sig, 0);
        return sig;
    }

    /** The 32-byte secret of a Solana private key: base58 of 64 bytes (secret + public) or 32. */
    static byte[] solanaSecret(String privateKey) {
        byte[] k = unbase58(privateKey.trim());
        if (k.length != 64 && k.length != 32) {
            throw new IllegalArgumentException("a Solana private key is 32 or 64 bytes, not " + k.length);
        }
        return Arrays.copyOf(k, 32);
    }

    /** True when 32 bytes encode a point of the ed25519 curve (program addresses must not). */
    static boolean onCurve(byte[] key) {
        byte[] le = key.clone();
        boolean sign = (le[31] & 0x80) != 0;
        le[31] &= 0x7f;
        byte[] be = new byte[32];
        for (int i = 0; i < 32; i++) be[i] = le[31 - i];
        BigInteger y = new BigInteger(1, be);
        if (y.compareTo(P) >= 0) return false;
        BigInteger y2 = y.multiply(y).mod(P);
        BigInteger x2 = y2.subtract(BigInteger.ONE).multiply(D.multiply(y2).add(BigInteger.ONE).modInverse(P)).mod(P);
        if (x2.signum() == 0) return !sign;
        return x2.modPow(P.subtract(BigInteger.ONE).shiftRight(1), P).equals(BigInteger.ONE);
    }

    /** Solana findProgramAddress: the first bump from 255 down whose address is off the curve. */
    static byte[] programAddress(byte[] programId, byte[]... seeds) {
        for (int bump = 255; bump >= 0; bump--) {
            byte[] h = sha256(concat(concat(seeds), new byte[]{(byte) bump}, programId,
                    "ProgramDerivedAddress".getBytes(StandardCharsets.US_ASCII)));
            if (!onCurve(h)) {
                return h;
            }
        }
        throw new IllegalStateException("no program address found");
    }

    /** One JSON-RPC call; returns "result", or throws with the node's error. */
    static Object rpc(String url, String method, JSONArray params) throws Exception {
        JSONObject req = new JSONObject().put("jsonrpc", "2.0").put("id", 1).put("method", method).put("params", params);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream is = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; is != null && (n = is.read(buf)) > 0; ) body.write(buf, 0, n);
        } finally {
            c.disconnect();
        }
        JSONObject res = new JSONObject(body.toString("UTF-8"));
        if (res.has("error") && !res.isNull("error")) {
            throw new Exception(method + ": " + res.get("error"));
        }
        return res.get("result");
    }
}
