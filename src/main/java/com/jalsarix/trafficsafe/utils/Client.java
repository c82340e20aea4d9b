package com.jalsarix.trafficsafe.utils;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCP client that frames each message with a little-endian length and type. It runs connect,
 * receive and heartbeat threads, and reconnects through releaseSocket while isReConnect is true.
 */
public class Client {
    private final static long HEARTBEAT_SLEEP = 5000;

    private Handler handler;//显示视频界面的handler

    private volatile Socket server = null;
    private InputStream is = null;
    private OutputStream os = null;

    private volatile Thread connectThread;//连接线程
    private volatile Thread heartbeatThread;//心跳发送线程

    private volatile Thread receiveMessageThread;//监听来自服务器的实时消息

    private String heartMsg;//心跳消息

    public boolean isReConnect = true;//掉线后重连

    private volatile boolean serverAlive;

    public Client(String heartMsg,Handler handler){
        this.heartMsg = heartMsg;
        this.handler = handler;
    }


    public synchronized void initSocket() {
        // Acts only when both are null. releaseSocket and a failed connect clear both so that a
        // reconnect can pass this check.
        if(server == null && connectThread == null) {
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    server = new Socket();
                    try {
                        server = new Socket("tcp.server.example",10002);
                        if(server.isConnected()){//检测socket 是否建立连接
                            serverAlive = true;//服务器 状态 ==设置为 可用
                            receiveMessageThread = new ReceiveMessageListener();
                            receiveMessageThread.start();
                            heartbeatThread = new HeartbeatListener();//启动 心跳发送线程
                            heartbeatThread.start();
                            Log.v("===========client","连接成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        synchronized (Client.this) {
                            if (connectThread == Thread.currentThread()) {
                                server = null;
                                connectThread = null;
                            }
                        }
                        // Only a timeout goes through releaseSocket and so retries at once. Other
                        // failures end the thread, and the next initSocket or sendMsg tries again.
                        if(e instanceof SocketTimeoutException){
                            Log.v("===========client","连接超时，正在重连");
                            releaseSocket();
                        }else if(e instanceof NoRouteToHostException){
                            Log.v("===========client","该地址不存在，请检查");
                        }else if(e instanceof ConnectException){
                            Log.v("===========client","连接异常或被拒绝，请检查");
                        }
                    }
                }
            });
            try {
                connectThread.start();
            } catch (Exception e) {
                Log.v("===========client","线程启动异常");
                e.printStackTrace();
            }
        }
    }

    public void sendMsg(int num, String msg) {
        // 协议
        // +-------------------+-----------------------+------------------------------+
        // | 4字节总报文长度    |  4字节消息类型         | 消息主体                      |
        // +-------------------+-----------------------+------------------------------+
        // | Int LittleEndian  |  Int LittleEndian     |                               |
        // +-------------------+-----------------------+------------------------------+
        //报文总长度 = 4字节消息长度+4字节消息类型长度+消息主体包长度
        int nLen = msg.getBytes().length;
        // Example: msg "hi" gives nLen 2 and allLen 10. Bytes 0-3 hold 10 (0A 00 00 00), bytes 4-7
        // hold num, and bytes 8-9 hold the body. nLen counts encoded bytes, not characters.
        int allLen = 4 + 4 + nLen;
        byte[] sendBytes = new byte[allLen];
        byte[] bInt = Int2Bytes_LE(allLen);         // + 0
        System.arraycopy(bInt, 0, sendBytes, 0, bInt.length);
        bInt = Int2Bytes_LE(num);                   // + 4
        System.arraycopy(bInt, 0, sendBytes, 4, bInt.length);
        System.arraycopy(msg.getBytes(), 0, sendBytes, 8, nLen);// + 8
        try {
            // Any write failure, including a null server after release, goes through releaseSocket
            // and may start a reconnect, unless a connect is already running.
            os = server.getOutputStream();
            os.write(sendBytes);
            os.flush();
            Log.v("=======sendMsg",num+"//"+msg);
        } catch (Exception e) {
            Log.v("=======","连接断开，正在重连");
            releaseUnlessConnecting();
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for arrays shorter than 4. Otherwise the first four bytes are read low byte
     * first, so {0x0A,0,0,0} gives 10.
     */
    private int Bytes2Int_LE(byte[] bBytes) {
        if (bBytes.length < 4) {
            return -1;
        }
        return (bBytes[0] & 0xff) |
                ((bBytes[1] & 0xff) << 8) |
                ((bBytes[2] & 0xff) << 16) |
                ((bBytes[3] & 0xff) << 24);
    }

    /**
     * Each mask keeps one byte. For the top byte the shift may sign-extend, but the cast keeps
     * only the low 8 bits, so the result is still correct. 10 gives {0x0A,0,0,0}.
     */
    private byte[] Int2Bytes_LE(int nIn) {
        byte[] bLen = new byte[4];
        bLen[0] = (byte) (nIn & 0xff);
        bLen[1] = (byte) ((nIn & 0xff00) >> 8);
        bLen[2] = (byte) ((nIn & 0xff0000) >> 16);
        bLen[3] = (byte) ((nIn & 0xff000000) >> 24);
        return bLen;
    }

    /**
     * Reads one frame. commLen is the whole frame length, so commLen - 4 bytes follow the header:
     * a 4-byte type, then the text. Example: commLen 10 means 6 more bytes, 4 for the type and 2
     * for the text.
     */
    private String receiveMsg() {
        try {
            is = server.getInputStream();
            byte[] b = new byte[4];
            // The header may arrive in parts, so read until all four bytes are in or the stream ends.
            int got = 0, n;
            while (got < 4 && (n = is.read(b, got, b.length - got)) != -1) {
                got += n;
            }
            int commLen = Bytes2Int_LE(b);
            Log.v("===========receiveMsg", "allLen:" + commLen);
            // Fewer than 8 bytes cannot hold both length and type, so the connection is dropped
            // and restarted.
            if (commLen < 8) {
                releaseUnlessConnecting();
                return null;
            }
            int bodyLen = commLen - 4;
            // Initial capacity is capped at 2048 so a large announced length does not preallocate;
            // the buffer grows as data arrives.
            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodyLen, 2048));
            byte[] chunk = new byte[2048];
            int read;
            // Each read is limited to the bytes still missing, so no bytes of the next frame are
            // consumed.
            while (body.size() < bodyLen
                    && (read = is.read(chunk, 0, Math.min(chunk.length, bodyLen - body.size()))) != -1) {
                body.write(chunk, 0, read);
            }
            // The stream ended before the frame was complete.
            if (body.size() < bodyLen) {
                releaseUnlessConnecting();
                return null;
            }
            byte[] msgTrue = body.toByteArray();

            byte[] bMsgID = new byte[4];
            System.arraycopy(msgTrue, 0, bMsgID, 0, 4);
            int msgId = Bytes2Int_LE(bMsgID);
            Log.v("===========receiveMsg", "msgIds:" + msgId);

            byte[] sBuff = new byte[commLen - 8];
            System.arraycopy(msgTrue, 4, sBuff, 0, sBuff.length);
            Log.v("===========receiveMsg", "msg:" + new String(sBuff));

            if (msgId == 201){
                Log.v("===========receiveMsg","收到心跳反馈");
            }else if(msgId == 202){//开始启动视频监控下行
                Log.v("===========receiveMsg","开始启动视频监控下行");

                handler.sendEmptyMessage(0);//通知界面显示

            }

            return new String(sBuff);

        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Clears serverAlive first, so the heartbeat and receive loops stop at their next check; the
     * threads are not interrupted. Closes the streams and socket, then drops the thread references
     * so initSocket can run again.
     */
    public synchronized void releaseSocket(){
        serverAlive = false;
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            is = null;
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            os = null;
        }

        if(server != null){
            try {
                server.close();
            } catch (IOException e) {

            }
            server = null;
        }

        if(connectThread != null){
            connectThread = null;
        }
        if (heartbeatThread != null){
            heartbeatThread = null;
        }

        if (receiveMessageThread != null){
            receiveMessageThread = null;
        }

        // Set isReConnect to false before calling this to close without reconnecting.
        if (isReConnect){
            initSocket();
        }
    }

    /**
     * Releases the socket after a failed read or write, unless a connect is already running
     * because another thread released it first.
     */
    private synchronized void releaseUnlessConnecting() {
        if (serverAlive || connectThread == null) {
            releaseSocket();
        }
    }

    /**
     * Sends type 101 every HEARTBEAT_SLEEP ms (5 s) while the server is marked alive and no
     * reconnect has replaced this thread.
     */
    class HeartbeatListener extends Thread {
        @Override
        public void run() {
            while (serverAlive && heartbeatThread == this) {
                sendMsg(101,heartMsg);
                try {
                    Thread.sleep(HEARTBEAT_SLEEP);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runs receiveMsg repeatedly until serverAlive turns false or a reconnect replaces this
     * thread.
     */
    class ReceiveMessageListener extends Thread{
        @Override
        public void run() {
            try {
                while (serverAlive && receiveMessageThread == this){
                    receiveMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses its own framing: an 8-byte ASCII decimal header giving the body length. Partial reads
     * are kept in bytes across loop passes. Ends when the stream ends or a read fails.
     */
    static class ReceiveThread extends Thread {
        private volatile byte[] bytes = new byte[0];
        private Socket socket;
        private static final int PACKET_HEAD_LENGTH = 8;

        public ReceiveThread(Socket socket) {
            this.socket = socket;
        }

        /**
         * 合并byte[]数组 (不改变原数组)
         *
         * @param byte_1
         * @param byte_2
         * @return 合并后的数组
         */
        private byte[] mergeByte(byte[] byte_1, byte[] byte_2, int start, int len) {
            // len is an end index into byte_2, not a count. The result holds all of byte_1
            // followed by byte_2[start, len).
            byte[] byte_3 = new byte[byte_1.length + len - start];
            int i;
            for (i = 0; i < byte_1.length; i++) {
                byte_3[i] = byte_1[i];
            }
            for (; start < len; start++, i++) {
                byte_3[i] = byte_2[start];
            }
            return byte_3;
        }

        public void run() {
            int count = 0;
            while (true) {
                try {
                    InputStream is = socket.getInputStream();
                    int length;
                    if (bytes.length < PACKET_HEAD_LENGTH) {
                        byte[] header = new byte[PACKET_HEAD_LENGTH - bytes.length];
                        length = is.read(header);
                        if (length < 0) {
                            break;
                        }
                        bytes = mergeByte(bytes, header, 0, length);
                        if (length < PACKET_HEAD_LENGTH) {
                            continue;
                        }
                    }
                    byte[] headerBuf = mergeByte(new byte[0], bytes, 0, PACKET_HEAD_LENGTH);
                    //packet body byte count
                    length = Integer.parseInt(new String(headerBuf));
                    if (length < 0) {
                        bytes = new byte[0];
                        continue;
                    }
                    if (bytes.length - PACKET_HEAD_LENGTH < length) {
                        // length now holds the body bytes still missing. Each read takes at most
                        // 2048 of them.
                        length = length + PACKET_HEAD_LENGTH - bytes.length;
                        byte[] bodyBuf = new byte[Math.min(length, 2048)];
                        int curLength = is.read(bodyBuf);
                        if (curLength < 0) {
                            break;
                        }
                        bytes = mergeByte(bytes, bodyBuf, 0, curLength);
                        if (curLength < length) {
                            continue;
                        }
                    }
                    byte[] bodyBuf = mergeByte(new byte[0], bytes, PACKET_HEAD_LENGTH, bytes.length);
                    count++;
                    System.out.println("server receive body: " + " " +count + new String(bodyBuf));
                    bytes = new byte[0];


                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof IOException) {
                        break;
                    }
                    // A header that is not a number is dropped, so the next pass reads a new one.
                    bytes = new byte[0];
                }
            }
        }
    }

}
