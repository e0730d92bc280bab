/*
 * Accepts connections on one of the server's two sockets and hands each client to server.handle,
 * one at a time on this thread; any id other than 0 selects auxSocket.
 */
package unnamed;

import java.net.ServerSocket;
import java.net.Socket;

// 远程设置服务的接收循环：0 服务 httpSocket，1 服务 auxSocket，直到关闭
public final class ServerLoop implements Runnable {

    public final RemoteSettingsServer server;
    public final int id;

    public ServerLoop(RemoteSettingsServer server, int id) {
        this.server = server;
        this.id = id;
    }

    @Override
    public void run() {
        ServerSocket socket = id == 0 ? server.httpSocket : server.auxSocket;
        while (!socket.isClosed()) {
            // Try-with-resources closes each client after handle returns, and the catch keeps the
            // loop alive. Once the socket is closed, accept throws and the isClosed check ends the
            // loop.
            try (Socket client = socket.accept()) {
                server.handle(client);
            } catch (Exception e) {
                // 连接出错或服务已关闭
            }
        }
    }
}
