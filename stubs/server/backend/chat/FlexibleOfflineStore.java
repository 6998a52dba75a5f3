// Stand-in for the app's chat server (an Openfire-style XMPP server, absent): in-memory offline message storage
// (XEP-0160), in arrival order, with node ids for XEP-0013 fetch and purge (Vysper's own store deletes on read).
package backend.chat;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

final class FlexibleOfflineStore extends AbstractOfflineStorageProvider {
    private final Map<String, LinkedHashMap<String, Stanza>> stored = new HashMap<>(); // bare JID -> node -> stanza
    private long lastNode;

    /** Called for chat and normal messages (and subscription presences) whose receiver is offline. */
    @Override
    protected synchronized void storeStanza(Stanza stanza) {
        Stanza delayed = StanzaBuilder.createClone(stanza, true, null).startInnerElement("delay", "urn:xmpp:delay")
                .addAttribute("from", ChatServer.DOMAIN)
                .addAttribute("stamp", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()).endInnerElement().build();
        stored.computeIfAbsent(bare(stanza), jid -> new LinkedHashMap<>()).put(String.valueOf(++lastNode), delayed);
    }

    /** XEP-0160: Vysper pushes these after the receiver's presence; they are forgotten here. */
    @Override
    public synchronized Collection<Stanza> getStanzasForBareJID(String bareJid) {
        LinkedHashMap<String, Stanza> stanzas = stored.remove(bareJid);
        return stanzas == null ? new ArrayList<>() : new ArrayList<>(stanzas.values());
    }

    synchronized Map<String, Stanza> peek(String bareJid) {
        return new LinkedHashMap<>(stored.getOrDefault(bareJid, new LinkedHashMap<>()));
    }

    /** Removes the given nodes, or all when nodes is null. */
    synchronized void remove(String bareJid, Collection<String> nodes) {
        LinkedHashMap<String, Stanza> stanzas = stored.get(bareJid);
        if (stanzas != null && nodes != null) {
            stanzas.keySet().removeAll(nodes);
        }
        if (stanzas != null && (nodes == null || stanzas.isEmpty())) {
            stored.remove(bareJid);
        }
    }

    private static String bare(Stanza stanza) {
        return stanza.getTo().getBareJID().getFullQualifiedName();
    }
}
