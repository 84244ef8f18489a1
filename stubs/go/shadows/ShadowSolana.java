// Part of the stand-in for the gomobile-bound native code: the solana package's functions, bound
// to solana.Solana's native methods as a Robolectric shadow. JSON arguments carry the fields of
// the matching struct (SolTransactionObject, SolTransactionErc20Object, SolErc20DecimalsObject,
// SolSignTransactionObject). Keys are base58 (a 64-byte secret+public key or a 32-byte secret),
// transactions are built and signed here (ed25519, BouncyCastle) and sent to the JSON-RPC node
// named by RpcUrl; results are base58 signatures.
package go.shadows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@Implements(value = solana.Solana.class, isInAndroidSdk = false)
public class ShadowSolana {
    private static final byte[] SYSTEM_PROGRAM = new byte[32];
    private static final byte[] TOKEN_PROGRAM = Wallets.unbase58("TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA");
    private static final byte[] ATA_PROGRAM = Wallets.unbase58("ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL");

    @Implementation
    protected static void _init() {
        go.Seq.touch();
    }

    /** The mint's decimals, from the node's getTokenSupply. */
    @Implementation
    protected static String getSolTokenDecimals(String objJSON) throws Exception {
        JSONObject o = GoHeap.parse(objJSON);
        JSONObject supply = (JSONObject) Wallets.rpc(GoHeap.str(o, "RpcUrl"), "getTokenSupply",
                new JSONArray().put(GoHeap.str(o, "MintAddress")));
        return String.valueOf(supply.getJSONObject("value").getInt("decimals"));
    }

    /** Signs a message (base58, or base64) with the key; returns the signature in base58. */
    @Implementation
    protected static String signTransaction(String objJSON) throws Exception {
        JSONObject o = GoHeap.parse(objJSON);
        String m = GoHeap.str(o, "Message");
        byte[] message = m.matches("[1-9A-HJ-NP-Za-km-z]+") ? Wallets.unbase58(m) : Base64.getDecoder().decode(m);
        return Wallets.base58(Wallets.ed25519Sign(Wallets.solanaSecret(GoHeap.str(o, "PrivateKey")), message));
    }

    /** Sends Value lamports to To (a System Program transfer); returns the transaction signature. */
    @Implementation
    protected static String solTransaction(String objJSON) throws Exception {
        JSONObject o = GoHeap.parse(objJSON);
        byte[] secret = Wallets.solanaSecret(GoHeap.str(o, "PrivateKey"));
        byte[] from = Wallets.ed25519Public(secret), to = Wallets.unbase58(GoHeap.str(o, "To"));
        byte[] data = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(2).putLong(GoHeap.big(o, "Value").longValueExact()).array();
        Message msg = new Message(from);
        msg.instruction(SYSTEM_PROGRAM, data, new byte[][]{from, to}, new boolean[]{true, true});
        return send(GoHeap.str(o, "RpcUrl"), secret, msg);
    }

    /**
     * Sends Value base units of the MintAddress token from FromTokenAccount (the sender's associated
     * account when empty) to To's associated token account, creating that account when missing.
     */
    @Implementation
    protected static String solErc20Transaction(String objJSON) throws Exception {
        JSONObject o = GoHeap.parse(objJSON);
        byte[] secret = Wallets.solanaSecret(GoHeap.str(o, "PrivateKey"));
        byte[] owner = Wallets.ed25519Public(secret), to = Wallets.unbase58(GoHeap.str(o, "To"));
        byte[] mint = Wallets.unbase58(GoHeap.str(o, "MintAddress"));
        String fromAccount = GoHeap.str(o, "FromTokenAccount");
        byte[] source = fromAccount.isEmpty() ? Wallets.programAddress(ATA_PROGRAM, owner, TOKEN_PROGRAM, mint) : Wallets.unbase58(fromAccount);
        byte[] dest = Wallets.programAddress(ATA_PROGRAM, to, TOKEN_PROGRAM, mint);
        Message msg = new Message(owner);
        // create the receiver's associated token account unless it is there (idempotent)
        msg.instruction(ATA_PROGRAM, new byte[]{1}, new byte[][]{owner, dest, to, mint, SYSTEM_PROGRAM, TOKEN_PROGRAM},
                new boolean[]{true, true, false, false, false, false});
        byte[] transfer = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 12)
                .putLong(GoHeap.big(o, "Value").longValueExact()).put((byte) GoHeap.big(o, "Decimal").intValueExact()).array();
        msg.instruction(TOKEN_PROGRAM, transfer, new byte[][]{source, mint, dest, owner}, new boolean[]{true, false, true, false});
        return send(GoHeap.str(o, "RpcUrl"), secret, msg);
    }

    private static String send(String rpcUrl, byte[] secret, Message msg) throws Exception {
        JSONObject latest = (JSONObject) Wallets.rpc(rpcUrl, "getLatestBlockhash", new JSONArray());
        byte[] message = msg.compile(Wallets.unbase58(latest.getJSONObject("value").getString("blockhash")));
        byte[] tx = Wallets.concat(new byte[]{1}, Wallets.ed25519Sign(secret, message), message);
        return (String) Wallets.rpc(rpcUrl, "sendTransaction", new JSONArray()
                .put(Base64.getEncoder().encodeToString(tx)).put(new JSONObject().put("encoding", "base64")));
    }

    /** A legacy transaction message with the fee payer as its one signer. */
    private static final class Message {
        private final List<byte[]> keys = new ArrayList<>();
        private final List<Boolean> writable = new ArrayList<>();
        private final List<Object[]> instructions = new ArrayList<>();

        Message(byte[] feePayer) {
            account(feePayer, true);
        }

        void instruction(byte[] program, byte[] data, byte[][] accounts, boolean[] isWritable) {
            for (int i = 0; i < accounts.length; i++) {
                account(accounts[i], isWritable[i]);
            }
            account(program, false);
            instructions.add(new Object[]{program, data, accounts});
        }

        private void account(byte[] key, boolean w) {
            int i = indexOf(key);
            if (i < 0) {
                keys.add(key);
                writable.add(w);
            } else if (w) {
                writable.set(i, true);
            }
        }

        private int indexOf(byte[] key) {
            for (int i = 0; i < keys.size(); i++) {
                if (Arrays.equals(keys.get(i), key)) return i;
            }
            return -1;
        }

        byte[] compile(byte[] blockhash) {
            // order: the signer (fee payer), then writable accounts, then read-only ones
            List<byte[]> ordered = new ArrayList<>();
            ordered.add(keys.get(0));
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 1; i < keys.size(); i++) {
                    if (writable.get(i) == (pass == 0)) ordered.add(keys.get(i));
                }
            }
            int readOnly = 0;
            for (int i = 1; i < keys.size(); i++) if (!writable.get(i)) readOnly++;
            keys.clear();
            keys.addAll(ordered);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(1);
            out.write(0);
            out.write(readOnly);
            out.write(keys.size());
            for (byte[] k : keys) out.write(k, 0, 32);
            out.write(blockhash, 0, 32);
            out.write(instructions.size());
            for (Object[] ins : instructions) {
                byte[][] accounts = (byte[][]) ins[2];
                byte[] data = (byte[]) ins[1];
                out.write(indexOf((byte[]) ins[0]));
                out.write(accounts.length);
                for (byte[] a : accounts) out.write(indexOf(a));
                out.write(data.length);
                out.write(data, 0, data.length);
            }
            return out.toByteArray();
        }
    }
}
