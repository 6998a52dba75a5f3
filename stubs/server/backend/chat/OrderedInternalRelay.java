// Stand-in for the app's chat server (an Openfire-style XMPP server, absent): Vysper's local message relay, on one
// thread so messages keep their order (Vysper relays on a 10-20 thread pool), delivering a message to a user's bare
// JID only to resources that sent presence (else it is stored offline), and recording every chat message between
// users in the backend's pchat history.
package backend.chat;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceState;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderedInternalRelay extends DeliveringInternalInboundStanzaRelay {
    private final BackendServer backend;

    OrderedInternalRelay(ServerRuntimeContext ctx, StorageProviderRegistry registry, FlexibleOfflineStore store,
            BackendServer backend) {
        super(ctx.getServerEnitity(), new AvailableOnlyRegistryView(ctx.getResourceRegistry()), registry);
        this.backend = backend;
        executor.shutdown();
        executor = Executors.newSingleThreadExecutor(ChatServer.daemon("xmpp-relay"));
        // A message stored while its receiver's presence was being handled would wait for the next login: re-relay it.
        offlineStanzaReceiver = stanza -> {
            store.receive(stanza);
            Entity to = stanza.getTo().getBareJID();
            if (!resourceRegistry.getSessions(to, 0).isEmpty()) {
                for (Stanza stored : store.getStanzasForBareJID(to.getFullQualifiedName())) {
                    try {
                        relay(to, stored, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                    } catch (DeliveryException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        setServerRuntimeContext(ctx);
    }

    @Override
    public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy failureStrategy) throws DeliveryException {
        record(stanza);
        super.relay(receiver, stanza, failureStrategy);
    }

    void stop() {
        executor.shutdownNow();
    }

    /** A chat message between users, body {"key":type,"value":text or image name}; stored copies carry a delay. */
    private void record(Stanza stanza) {
        if (!MessageStanza.isOfType(stanza) || !stanza.getInnerElementsNamed("delay").isEmpty()) {
            return;
        }
        MessageStanzaType type = new MessageStanza(stanza).getMessageType();
        String sender = ChatServer.userid(stanza.getFrom());
        String receiver = ChatServer.userid(stanza.getTo());
        List<XMLElement> bodies = stanza.getInnerElementsNamed("body");
        if (type != MessageStanzaType.CHAT && type != MessageStanzaType.NORMAL || sender == null || receiver == null
                || bodies.isEmpty() || !backend.userExists(receiver)) {
            return;
        }
        XMLText text = bodies.get(0).getInnerText();
        try {
            JSONObject body = new JSONObject(text == null ? "" : text.getText());
            backend.recordChat(Integer.parseInt(sender), Integer.parseInt(receiver), body.optString("key", "0"),
                    body.optString("value", ""));
        } catch (JSONException e) {
            // not one of the app's messages
        }
    }

    /**
     * Vysper hands a bare-JID message to every bound resource, also one that has not sent presence yet: the app
     * logs in, fetches its offline messages, and only then sends presence and listens, so such a message was lost.
     */
    static final class AvailableOnlyRegistryView extends ResourceRegistry {
        private final ResourceRegistry registry;

        AvailableOnlyRegistryView(ResourceRegistry registry) {
            this.registry = registry;
        }

        @Override
        public List<SessionContext> getSessions(Entity entity) {
            return available(entity, registry.getSessions(entity));
        }

        @Override
        public List<SessionContext> getSessions(Entity entity, Integer prioThreshold) {
            return available(entity, registry.getSessions(entity, prioThreshold));
        }

        @Override
        public List<SessionContext> getHighestPrioSessions(Entity entity, Integer prioThreshold) {
            return available(entity, registry.getHighestPrioSessions(entity, prioThreshold));
        }

        private List<SessionContext> available(Entity entity, List<SessionContext> sessions) {
            if (entity.isResourceSet()) {
                return sessions;
            }
            List<SessionContext> available = new ArrayList<>();
            for (SessionContext session : sessions) {
                for (String resource : registry.getResourcesForSession(session)) {
                    if (ResourceState.isAvailable(registry.getResourceState(resource))) {
                        available.add(session);
                        break;
                    }
                }
            }
            return available;
        }
    }
}
