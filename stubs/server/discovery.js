// Stand-in for the NAS's answer to LAN discovery (search NAS), in the wire format of
// com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS: a UDP datagram "QTS_DISCOVER\n" is answered to its sender
// with "key=value" lines describing the NAS stand-in (its name, models, MAC, firmware and cloud name
// from "nas" in data.json, and the ports server.js actually listens on); its address is this one.
// It is not a real NAS. Started by server.js with --udp-port N (or UDP_PORT), on 127.0.0.1; the app
// finds it when run with -Dqts.udp.address=127.0.0.1 -Dqts.udp.port=N.
'use strict';
const REQUEST = 'QTS_DISCOVER\n';

exports.start = (state, arg, nasPort, nasSslPort) => {
    const port = parseInt(arg('udp-port', process.env.UDP_PORT || '0'), 10);
    if (!port) return;
    const socket = require('dgram').createSocket('udp4');
    socket.on('message', (msg, from) => {
        if (msg.toString('utf8') !== REQUEST) return;
        const n = state.nas, ssl = nasSslPort > 0 ? '1' : '0';
        const fields = { serverName: n.name, systemPort: nasPort, secureSystemPort: nasSslPort > 0 ? nasSslPort : '',
            webServerPort: n.webPort, secureWebServerPort: n.sslPort, macAddress: n.mac.match(/../g).join(':'), identifiedMACValue: n.mac,
            firmwareVersion: n.firmware, configured: '1', secureWebEnable: ssl, secureAdminEnable: ssl, modelName: n.modelName,
            internalModelName: n.internalModelName, displayModelName: n.displayModelName, mycloudnas: n.mycloudnas };
        socket.send(Object.keys(fields).map(k => `${k}=${fields[k]}`).join('\n') + '\n', from.port, from.address);
    });
    socket.bind(port, '127.0.0.1', () => console.log(`stand-in NAS discovery on udp://127.0.0.1:${port}`));
};
