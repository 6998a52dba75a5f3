// Stand-in for the app's chat server (an Openfire-style XMPP server, absent): Vysper's connection handler with two
// fixes: each connection's stanzas are processed in order (one of 4 single-thread stripes per connection, instead
// of Vysper's shared 10-20 thread pool), and STARTTLS cannot hang (<proceed/> is sent before TLS starts, and
// TLS 1.2 only: with TLS 1.3 MINA 2.0.2 sometimes loses the client's first stream header sent with its Finished).
package backend.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.vysper.mina.MinaBackedSessionContext;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.Stanza;

final class OrderedXmppIoHandler extends XmppIoHandlerAdapter {
    private final ExecutorService[] stripes = new ExecutorService[4];
    private final ProtocolWorker worker = new ProtocolWorker();
    private ServerRuntimeContext ctx;

    OrderedXmppIoHandler() {
        for (int i = 0; i < stripes.length; i++) {
            stripes[i] = Executors.newSingleThreadExecutor(ChatServer.daemon("xmpp-stanzas-" + i));
        }
    }

    @Override
    public void setServerRuntimeContext(ServerRuntimeContext ctx) {
        super.setServerRuntimeContext(ctx);
        this.ctx = ctx;
    }

    @Override
    public void sessionCreated(IoSession io) {
        SessionStateHolder holder = new SessionStateHolder();
        io.setAttribute(ATTRIBUTE_VYSPER_SESSION, new SafeStartTlsSessionContext(ctx, holder, io));
        io.setAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER, holder);
    }

    @Override
    public void messageReceived(IoSession io, Object message) throws Exception {
        SessionContext session = (SessionContext) io.getAttribute(ATTRIBUTE_VYSPER_SESSION);
        SessionStateHolder holder = (SessionStateHolder) io.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER);
        Runnable work;
        if (message instanceof Stanza) {
            work = () -> worker.processStanza(ctx, session, (Stanza) message, holder);
        } else if (message == SslFilter.SESSION_SECURED) {
            work = () -> worker.processTLSEstablished(session, holder);
        } else {
            super.messageReceived(io, message); // whitespace keep-alives
            return;
        }
        stripes[(int) (io.getId() % stripes.length)].execute(work);
    }

    void stop() {
        for (ExecutorService stripe : stripes) {
            stripe.shutdownNow();
        }
    }

    /**
     * Vysper adds MINA's SslFilter first and then writes <proceed/> through it unencrypted (DISABLE_ENCRYPTION_ONCE),
     * which sometimes leaves <proceed/> queued forever. Here: reads stop, <proceed/> goes out in clear, and only once
     * it is written the SslFilter is added (USE_NOTIFICATION, so Vysper's TLS-established step runs) and reads resume.
     */
    static final class SafeStartTlsSessionContext extends MinaBackedSessionContext {
        private final IoSession io;
        private volatile boolean tlsPending;

        SafeStartTlsSessionContext(ServerRuntimeContext ctx, SessionStateHolder holder, IoSession io) {
            super(ctx, holder, io);
            this.io = io;
        }

        @Override
        public void switchToTLS(boolean delayUntilSend, boolean clientTls) {
            if (!delayUntilSend || clientTls) {
                super.switchToTLS(delayUntilSend, clientTls);
                return;
            }
            io.suspendRead();
            tlsPending = true;
        }

        @Override
        public void write(Stanza stanza) {
            if (!tlsPending) {
                super.write(stanza);
                return;
            }
            tlsPending = false;
            io.write(new StanzaWriteInfo(stanza, false)).addListener(written -> {
                io.setAttribute(SslFilter.USE_NOTIFICATION, Boolean.TRUE);
                SslFilter ssl = new SslFilter(getServerRuntimeContext().getSslContext());
                ssl.setEnabledProtocols(new String[] {"TLSv1.2"});
                io.getFilterChain().addFirst("sslFilter", ssl);
                io.resumeRead();
            });
        }
    }
}
