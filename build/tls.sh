#!/bin/sh
# Makes the chat server's self-signed TLS certificate (CN=localhost, SAN dns:localhost, ip:127.0.0.1) for the tests,
# when missing: <target dir>/tls/server-keystore.jks (server) and client-truststore.jks (surefire's trustStore).
# Usage: sh build/tls.sh <target dir>
set -e
D=$1/tls
[ -f "$D/server-keystore.jks" ] && [ -f "$D/client-truststore.jks" ] && exit 0
mkdir -p "$D"
rm -f "$D/server-keystore.jks" "$D/client-truststore.jks" "$D/server.crt"
keytool -genkeypair -alias xmpp -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
  -storetype JKS -keystore "$D/server-keystore.jks" -storepass changeit -keypass changeit
keytool -exportcert -alias xmpp -keystore "$D/server-keystore.jks" -storepass changeit -rfc -file "$D/server.crt"
keytool -importcert -noprompt -alias xmpp-localhost -file "$D/server.crt" \
  -storetype JKS -keystore "$D/client-truststore.jks" -storepass changeit
