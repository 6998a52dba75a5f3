// Stand-in for the app's chat server (an Openfire-style XMPP server, absent): an embedded Apache Vysper 0.7 server
// for the domain "localhost" on 127.0.0.1, STARTTLS required, SASL PLAIN with userid / session token checked by the
// backend, XEP-0013 offline messages; chat messages are recorded in the backend's pchat history (shared/XMPP.md).
package backend.chat;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ThreadFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.StanzaLoggingFilter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

/** Tests: {@code ChatServer.start(backend)}, then OPENFIRE_SERVER_HOST = "localhost", OPENFIRE_SERVER_PORT = port(). */
public final class ChatServer {
    public static final String DOMAIN = "localhost";
    public static final String KEYSTORE = "target/tls/server-keystore.jks"; // made by build/tls.sh

    private final XMPPServer server;
    private final LoopbackEndpoint endpoint;
    private final OrderedInternalRelay relay;

    private ChatServer(XMPPServer server, LoopbackEndpoint endpoint, OrderedInternalRelay relay) {
        this.server = server;
        this.endpoint = endpoint;
        this.relay = relay;
    }

    /** On a free port, with the keystore under the working directory's target/tls. */
    public static ChatServer start(BackendServer backend) throws Exception {
        return start(backend, 0, new File(KEYSTORE));
    }

    public static ChatServer start(BackendServer backend, int port, File keystore) throws Exception {
        // Vysper's JID stringprep tables take seconds to build on a busy machine: at the first login that would
        // outlast Smack's 5 s reply timeout, so they are built now.
        EntityImpl.parse("0@" + DOMAIN + "/start");
        FlexibleOfflineStore store = new FlexibleOfflineStore();
        OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
        registry.add(new TokenAuthorization(backend));
        registry.add(new MemoryRosterManager()); // the roster module and presence handling need one
        registry.add(store);
        XMPPServer server = new XMPPServer(DOMAIN);
        server.setStorageProviderRegistry(registry);
        server.setTLSCertificateInfo(keystore, "changeit");
        LoopbackEndpoint endpoint = new LoopbackEndpoint(port);
        server.addEndpoint(endpoint);
        server.start();
        server.addModule(new FlexibleOfflineModule(store)); // works only after start()
        ServerRuntimeContext ctx = server.getServerRuntimeContext();
        OrderedInternalRelay relay = new OrderedInternalRelay(ctx, registry, store, backend);
        ((StanzaRelayBroker) ctx.getStanzaRelay()).setInternalRelay(relay);
        return new ChatServer(server, endpoint, relay);
    }

    public int port() {
        return endpoint.acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        server.stop();
        relay.stop();
    }

    static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** The userid of a user JID, or null: the app's JIDs are "<numeric userid>@localhost". */
    static String userid(Entity jid) {
        String node = jid == null ? null : jid.getNode();
        return node != null && node.matches("\\d{1,9}") ? node : null;
    }

    /** The XMPP password is the session token: the backend's sessions decide (SASL PLAIN gives "userid@localhost"). */
    static final class TokenAuthorization implements UserAuthorization, AccountManagement {
        private final BackendServer backend;

        TokenAuthorization(BackendServer backend) {
            this.backend = backend;
        }

        @Override
        public boolean verifyCredentials(Entity jid, String token, Object credentials) {
            String userid = userid(jid);
            return userid != null && token != null && backend.checkSession(userid, token);
        }

        @Override
        public boolean verifyCredentials(String username, String token, Object credentials) {
            return verifyCredentials(EntityImpl.parseUnchecked(username), token, credentials);
        }

        /** Decides whether a message to an offline user is stored or refused. */
        @Override
        public boolean verifyAccountExists(Entity jid) {
            String userid = userid(jid);
            return userid != null && backend.userExists(userid);
        }

        @Override
        public void addUser(Entity jid, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are the backend's");
        }

        @Override
        public void changePassword(Entity jid, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are the backend's");
        }
    }

    /**
     * Vysper 0.7's codec shares one static UTF-8 CharsetDecoder and CharsetEncoder among all sessions, which breaks when
     * two sessions decode or encode at once: they take turns here.
     */
    static final class SerialCodecFactory implements ProtocolCodecFactory {
        private static final Object TURN = new Object();
        private final XMPPProtocolCodecFactory codec = new XMPPProtocolCodecFactory();

        @Override
        public ProtocolEncoder getEncoder(IoSession session) throws Exception {
            final ProtocolEncoder encoder = codec.getEncoder(session);
            return new ProtocolEncoder() {
                @Override
                public void encode(IoSession s, Object message, ProtocolEncoderOutput out) throws Exception {
                    synchronized (TURN) {
                        encoder.encode(s, message, out);
                    }
                }

                @Override
                public void dispose(IoSession s) throws Exception {
                    encoder.dispose(s);
                }
            };
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) throws Exception {
            final ProtocolDecoder decoder = codec.getDecoder(session);
            return new ProtocolDecoder() {
                @Override
                public void decode(IoSession s, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                    synchronized (TURN) {
                        decoder.decode(s, in, out);
                    }
                }

                @Override
                public void finishDecode(IoSession s, ProtocolDecoderOutput out) throws Exception {
                    synchronized (TURN) {
                        decoder.finishDecode(s, out);
                    }
                }

                @Override
                public void dispose(IoSession s) throws Exception {
                    decoder.dispose(s);
                }
            };
        }
    }

    /** Vysper's TCPEndpoint binds all interfaces and processes stanzas out of order: this one binds 127.0.0.1. */
    static final class LoopbackEndpoint implements Endpoint {
        private final int port;
        private final OrderedXmppIoHandler handler = new OrderedXmppIoHandler();
        private ServerRuntimeContext ctx;
        NioSocketAcceptor acceptor;

        LoopbackEndpoint(int port) {
            this.port = port;
        }

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new SerialCodecFactory()));
            if (Boolean.getBoolean("xmpp.logStanzas")) { // logs every stanza, bodies included
                acceptor.getFilterChain().addLast("loggingFilter", new StanzaLoggingFilter());
            }
            handler.setServerRuntimeContext(ctx);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
            handler.stop();
        }
    }
}
