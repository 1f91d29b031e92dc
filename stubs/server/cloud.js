// Stand-in for the cloud account host (sign-in page, OAuth token, token info, sign-out) and the cloud
// device directory (my / shared device lists, device search, device network info) that
// com.zendavel.tutkcontroller.VlinkController1_1 and the QID sign-in page (QBU_QidLoginFragment) reach
// over HTTPS on fixed host names (auth.api.*, core2.api.*; the hosts file beside this one points them
// here). It is not the real cloud: the accounts and their devices are read from the "cloud" section of
// data.json, every device is the NAS stand-in itself (name, models and MAC from "nas", network info
// 127.0.0.1 with the NAS stand-in's ports), the app is known by the id, key and redirect URL of the
// app's asset Vlink_Info_1_1.txt, and tokens and sign-in codes are made and checked here.
// Started by server.js with --cloud-port N (or CLOUD_PORT); the certificate made at start for all host
// names of the hosts file is written as PEM to --cloud-cert-out FILE (or CLOUD_CERT_OUT) for a client to trust.
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const crypto = require('crypto');
const { URL } = require('url');

const EXPIRED = 1013001, BAD_TOKEN = 1013002, NOT_FOUND = 1000004;

exports.start = (state, arg, nasPort, nasSslPort) => {
    const port = parseInt(arg('cloud-port', process.env.CLOUD_PORT || '0'), 10);
    if (!port) return;
    const cloud = state.cloud;
    const lifetime = cloud.token_lifetime || 3600;
    // the app as the cloud knows it: client id -> { secret, redirect } from the app's asset
    const apps = {};
    const asset = path.join(__dirname, '../../src/main/assets/Vlink_Info_1_1.txt');
    const info = {};
    if (fs.existsSync(asset)) for (const line of fs.readFileSync(asset, 'utf8').split(/\r?\n/)) {
        const i = line.indexOf('=');
        if (i > 0) info[line.slice(0, i).trim()] = line.slice(i + 1).trim();
    }
    for (const [id, key] of [['app_id', 'app_key'], ['app_alpha_id', 'app_alpha_key']]) {
        if (info[id]) apps[info[id]] = { secret: info[key], redirect: info.redir_url };
    }
    if (!Object.keys(apps).length) console.log('cloud stand-in: no app id in ' + asset + ', every token request is refused');

    const accessTokens = {};   // token -> { email (null for an app token), client, session, expires }
    const refreshTokens = {};  // token -> { email, client, session }
    const codes = {};          // sign-in code -> { email, client, redirect, expires }
    const token = () => crypto.randomBytes(20).toString('hex');
    const account = (email, password) => cloud.accounts.find(a => a.email.toLowerCase() === String(email || '').toLowerCase() && a.password === password);

    function issue(email, client, session, refresh) {
        const access = token();
        accessTokens[access] = { email, client, session, expires: Date.now() + lifetime * 1000 };
        if (email && !refresh) { refresh = token(); refreshTokens[refresh] = { email, client, session }; }
        return Object.assign({ access_token: access, token_type: 'bearer', expires_in: lifetime }, refresh ? { refresh_token: refresh } : {});
    }
    // POST /oauth/token: the grant types VlinkController1_1.signInQid sends
    function grant(f) {
        const app = apps[f.get('client_id')];
        if (!app || app.secret !== f.get('client_secret')) return [401, { error: 'invalid_client' }];
        const client = f.get('client_id'), session = token();
        switch (f.get('grant_type')) {
        case 'password': {
            const a = account(f.get('username'), f.get('password'));
            return a ? [200, issue(a.email, client, session)] : [400, { error: 'invalid_grant', error_description: 'wrong email or password' }];
        }
        case 'authorization_code': {
            const c = codes[f.get('code')];
            delete codes[f.get('code')];
            if (!c || c.expires < Date.now() || c.client !== client || c.redirect !== f.get('redirect_uri')) return [400, { error: 'invalid_grant', error_description: 'bad code' }];
            return [200, issue(c.email, client, session)];
        }
        case 'refresh_token': {
            const r = refreshTokens[f.get('refresh_token')];
            if (!r || r.client !== client) return [400, { error: 'invalid_grant', error_description: 'bad refresh token' }];
            return [200, issue(r.email, client, r.session, f.get('refresh_token'))];
        }
        case 'exchange_token': {
            const t = accessTokens[f.get('access_token')];
            if (!t || t.expires < Date.now()) return [400, { error: 'invalid_grant', error_description: 'bad access token' }];
            return [200, issue(t.email, client, t.session)];
        }
        case 'client_credentials':
            return [200, issue(null, client, session)];
        }
        return [400, { error: 'unsupported_grant_type' }];
    }
    function signOut(f) {
        const t = accessTokens[f.get('access_token')];
        if (!t) return [400, { error: 'invalid_token' }];
        for (const m of [accessTokens, refreshTokens]) for (const k of Object.keys(m)) if (m[k].session === t.session) delete m[k];
        return [200, { result: 'signed out' }];
    }

    // ---------- device directory ----------
    const ssl = () => nasSslPort > 0;
    const mine = t => cloud.devices.filter(d => t.email && d.owner === t.email);
    const shared = t => cloud.devices.filter(d => t.email && (d.shared_with || []).includes(t.email));
    function deviceJson(d) {
        const n = state.nas;
        return { device_id: d.device_id, device_name: n.name, domain_name: n.mycloudnas,
            info: { fw_model_name: n.modelName, model_name: n.displayModelName, mac_address: n.mac.replace(/(..)(?!$)/g, '$1:'),
                lan_ips: [{ ipv4: '127.0.0.1' }], wan_ips: [{ ipv4: '127.0.0.1' }] },
            local_services: [{ service_name: 'WebAdministration', protocol: 'http', internal_port: nasPort, external_port: nasPort }]
                .concat(ssl() ? [{ service_name: 'Secured WebAdministration', protocol: 'https', internal_port: nasSslPort, external_port: nasSslPort }] : []) };
    }
    function network(d) {
        const n = state.nas, res = [];
        for (const type of ['lan_ip', 'wan_ip']) {
            res.push({ type, protocol: 'http', ipv4: '127.0.0.1', port: nasPort });
            if (ssl()) res.push({ type, protocol: 'https', ipv4: '127.0.0.1', port: nasSslPort });
        }
        for (const host of [n.mycloudnas, n.ddns].filter(Boolean)) {
            res.push({ type: 'ddns', protocol: 'http', host, port: nasPort });
            if (ssl()) res.push({ type: 'ddns', protocol: 'https', host, port: nasSslPort });
        }
        if (d.cloud_link_id) res.push({ type: 'cloud_link', cloud_link_id: d.cloud_link_id });
        return { device_id: d.device_id, resources: res };
    }
    function directory(p, q) {
        const t = accessTokens[q.get('access_token')];
        if (!t) return [401, { code: BAD_TOKEN, message: 'invalid access token' }];
        if (t.expires < Date.now()) return [401, { code: EXPIRED, message: 'access token expired' }];
        const page = list => list.slice(+q.get('offset') || 0, (+q.get('offset') || 0) + (+q.get('limit') || 200)).map(deviceJson);
        if (p === '/v1.1/device') return [200, { code: 0, result: page(mine(t)) }];
        if (p === '/v1.1/device/sharedtome') return [200, { code: 0, result: page(shared(t)) }];
        // an account finds its own and shared devices, an app token (client_credentials) the whole directory
        const all = t.email ? mine(t).concat(shared(t)) : cloud.devices;
        if (p === '/v1.1/device/search') {
            // by the device name, or by a cloud host name whose first label is the device name
            const name = String(q.get('device_name') || '').toLowerCase();
            return [200, { code: 0, result: all.filter(d => [state.nas.name, state.nas.mycloudnas].some(x => x && [name, name.split('.')[0]].includes(String(x).toLowerCase())))
                .map(d => ({ device_id: d.device_id, device_name: state.nas.name })) }];
        }
        const m = /^\/v1\.1\/device\/([^/]+)\/network$/.exec(p);
        const d = m && all.find(x => x.device_id === decodeURIComponent(m[1]));
        if (m) return d ? [200, { code: 0, result: network(d) }] : [404, { code: NOT_FOUND, message: 'device not found' }];
        return [404, { code: NOT_FOUND, message: 'unknown call' }];
    }

    // ---------- sign-in page: /oauth/authorize?response_type=code&client_id=..&redirect_uri=..[&login_hint=..][&state=..] ----------
    const esc = s => String(s || '').replace(/[&<>"']/g, c => '&#' + c.charCodeAt(0) + ';');
    function signInPage(f, message) {
        const hidden = ['response_type', 'client_id', 'redirect_uri', 'state'].map(k => `<input type="hidden" name="${k}" value="${esc(f.get(k))}">`).join('');
        return `<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width"><title>Sign in</title></head><body>
<h2>Sign in to your cloud account</h2>${message ? `<p style="color:#b00020">${esc(message)}</p>` : ''}
<form method="post" action="/oauth/authorize">${hidden}
<p><label>Email<br><input type="email" name="email" value="${esc(f.get('email') || f.get('login_hint'))}"></label></p>
<p><label>Password<br><input type="password" name="password"></label></p>
<p><button type="submit">Sign in</button></p></form></body></html>`;
    }
    function authorize(req, f, res) {
        const html = (code, body) => { res.writeHead(code, { 'Content-Type': 'text/html; charset=utf-8' }); res.end(body); };
        const app = apps[f.get('client_id')];
        if (!app || f.get('redirect_uri') !== app.redirect || f.get('response_type') !== 'code') return html(400, '<html><body>Unknown app or redirect URL</body></html>');
        if (req.method !== 'POST') return html(200, signInPage(f));
        const a = account(f.get('email'), f.get('password'));
        if (!a) return html(200, signInPage(f, 'Wrong email or password'));
        const code = token();
        codes[code] = { email: a.email, client: f.get('client_id'), redirect: app.redirect, expires: Date.now() + 600000 };
        const to = app.redirect + (app.redirect.includes('?') ? '&' : '?') + 'code=' + code + (f.get('state') ? '&state=' + encodeURIComponent(f.get('state')) : '');
        res.writeHead(302, { Location: to });
        res.end();
    }

    function handler(req, res) {
        let body = '';
        req.on('data', c => (body += c));
        req.on('end', () => {
            const u = new URL(req.url, 'https://localhost');
            const f = req.method === 'POST' ? new URLSearchParams(body) : u.searchParams;
            if (u.pathname === '/oauth/authorize') return authorize(req, f, res);
            let out;
            if (u.pathname === '/oauth/token' && req.method === 'POST') out = grant(f);
            else if (u.pathname === '/oauth/signout' && req.method === 'POST') out = signOut(f);
            else if (u.pathname === '/oauth/tokeninfo') {
                const t = accessTokens[f.get('access_token')];
                const a = t && t.email && cloud.accounts.find(x => x.email === t.email);
                out = !t || t.expires < Date.now() ? [401, { error: 'invalid_token' }]
                    : [200, Object.assign({ client_id: t.client, expires_in: Math.round((t.expires - Date.now()) / 1000) }, a ? { user: { email: a.email } } : {})];
            } else out = directory(u.pathname, f);
            res.writeHead(out[0], { 'Content-Type': 'application/json' });
            res.end(JSON.stringify(out[1]));
        });
    }

    // a self-signed certificate for every name of the hosts file, made now
    const names = [...new Set(fs.readFileSync(path.join(__dirname, 'hosts'), 'utf8').split('\n')
        .filter(l => l.trim() && !l.startsWith('#')).flatMap(l => l.trim().split(/\s+/).slice(1)))];
    const dir = fs.mkdtempSync(path.join(os.tmpdir(), 'standin-cloud-'));
    require('child_process').execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '30', '-subj', '/CN=' + names[1],
        '-addext', 'subjectAltName=' + names.map(n => 'DNS:' + n).concat(['IP:127.0.0.1']).join(','),
        '-keyout', path.join(dir, 'key.pem'), '-out', path.join(dir, 'cert.pem')], { stdio: 'ignore' });
    const cert = fs.readFileSync(path.join(dir, 'cert.pem'));
    const certOut = arg('cloud-cert-out', process.env.CLOUD_CERT_OUT);
    if (certOut) fs.writeFileSync(certOut, cert);
    require('https').createServer({ key: fs.readFileSync(path.join(dir, 'key.pem')), cert }, handler)
        .listen(port, '127.0.0.1', () => console.log(`stand-in cloud on https://127.0.0.1:${port}` + (certOut ? `, certificate in ${certOut}` : '')));
};
