// Stand-in for the hosts the app talks to: a NAS (CGI under /cgi-bin/) with the remote-management
// station on it (REST under /qrmplusapi/api/v1/, socket.io namespace /event on path
// /qrmevent/socket.io), on one port of this machine. It is not the real NAS or station: it reads
// its users, packages, devices, sensors, alerts and events from data.json (or $DATA), keeps what
// the app changes (alert settings, power state, package enable) in memory, and computes each answer
// from that state. Metric values are a smooth function of the device's base value and the time.
// Usage: node server.js [--port 8080] [--data data.json]   (PORT and DATA in the environment work too)
'use strict';
const http = require('http');
const net = require('net');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { URL } = require('url');

const args = process.argv.slice(2);
const arg = (name, def) => { const i = args.indexOf('--' + name); return i >= 0 ? args[i + 1] : def; };
const PORT = parseInt(arg('port', process.env.PORT || '8080'), 10);
const DATA = arg('data', process.env.DATA || path.join(__dirname, 'data.json'));
const state = JSON.parse(fs.readFileSync(DATA, 'utf8'));
const sessions = {};   // NAS sid -> user
const qtokens = {};    // NAS qtoken -> user
const tokens = {};     // station token -> user
const traces = {};     // station token -> the host its last traceroute was asked for
const started = Date.now();
let nextAlertId = state.alerts.reduce((m, a) => Math.max(m, a.alert_setting_id), 0) + 1;

// ---------- helpers ----------
const pad = n => (n < 10 ? '0' : '') + n;
const fmt = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const compact = d => fmt(d).replace(/[-: ]/g, '');
const ago = minutes => fmt(new Date(Date.now() - minutes * 60000));
const parseTime = s => { const m = /(\d+)-(\d+)-(\d+)[ T](\d+):(\d+)(?::(\d+))?/.exec(s || ''); return m ? new Date(+m[1], m[2] - 1, +m[3], +m[4], +m[5], +(m[6] || 0)) : null; };
const token = () => crypto.randomBytes(16).toString('hex');
const device = id => state.devices.find(d => String(d.device_id) === String(id));
const user = name => state.users.find(u => u.name === name);
// the value of a metric at a time: the base value with a slow wave, so that live and historic agree
const wave = (base, id, t, spread) => Math.max(0, base + spread * Math.sin(t / 600000 + id));
const usage = (d, metric, t) => +Math.min(100, wave(d.base[metric] || 0, d.device_id, t, 8)).toFixed(1);
const up = d => d.status === 1;
// when a device last changed state: a power control here, else its latest entry in status_changes, else the start
const changedAt = d => d.changed || state.status_changes.filter(s => String(s.device_id) === String(d.device_id))
    .reduce((t, s) => Math.max(t, Date.now() - s.minutes_ago * 60000), 0) || started;
const QAGENT_SENSORS = [['1', 'cpu', 'cpu_usage'], ['2', 'memory', 'memory_usage'], ['4', 'disk', 'disk_usage'],
    ['7', 'network', 'network_io_info'], ['9', 'disk', 'disks_io_info'], ['3', 'volume', 'volumes_info'], ['5', 'memory', 'memory_info']];
const metricsOf = d => d.device_type === 'ipmi' ? d.ipmi.map(s => s.metric).concat(['power_status']) : QAGENT_SENSORS.map(s => s[2]);
function devicePublic(d) {
    return { brand: d.brand, device_id: d.device_id, device_ip: d.device_ip, device_mark: 'mark-' + d.device_id,
        device_tag: d.hostname, device_type: d.device_type, distance: 0, error_code: 0, hide_status: 0,
        hostname: d.hostname, ip: d.device_ip, metrics: metricsOf(d), mgmt_tech: d.mgmt_tech, model: d.model,
        monitor_status: d.monitor_status || 0, network_block: '127.0.0.0/8', os: d.os, role: d.role, status: d.status };
}
function sensorsOf(d) {
    return d.device_type === 'ipmi'
        ? d.ipmi.map(s => ({ sensor_id: s.sensor_id, sensor_type: s.sensor_type, metric: s.metric }))
        : QAGENT_SENSORS.map(s => ({ sensor_id: s[0], sensor_type: s[1], metric: s[2] }));
}
function ipmiMetric(d, s, t) {
    const v = up(d) ? wave(s.base, d.device_id, t, s.base / 20) : 0;
    return { metric: s.metric, value: String(+v.toFixed(1)), unit: s.unit,
        lower_critical: s.lower_critical || 'na', lower_non_critical: s.lower_non_critical || 'na', lower_non_recoverable: s.lower_non_recoverable || 'na',
        upper_critical: s.upper_critical || 'na', upper_non_critical: s.upper_non_critical || 'na', upper_non_recoverable: s.upper_non_recoverable || 'na' };
}
// the live data node of a device metric: the same shape over REST and over the socket
function live(d, metric, t) {
    const node = { device_id: d.device_id, time: fmt(new Date(t)) };
    if (d.device_type === 'ipmi') {
        const sensors = metric ? d.ipmi.filter(s => s.metric === metric) : d.ipmi;
        node.type_name = 'IPMI';
        node.metrics = sensors.map(s => ipmiMetric(d, s, t));
        if (!metric || metric === 'power_status') node.metrics.push({ metric: 'power_status', value: up(d) ? '1' : '0', unit: '' });
        return node;
    }
    const k = Math.floor(t / 1000);
    let value;
    if (metric === 'volumes_info') value = d.volumes.map(v => ({ name: v.name, total: String(v.total), used: String(v.used) }));
    else if (metric === 'disks_io_info') value = d.disks.map((n, i) => ({ name: n, read_bytes: (k * 4096 * (i + 3)) % 2147483647, read_count: k % 100000,
        read_time: k % 5000, write_bytes: (k * 8192 * (i + 1)) % 2147483647, write_count: k % 70000, write_time: k % 3000 }));
    else if (metric === 'network_io_info') value = d.interfaces.map((n, i) => ({ name: n, bytes_sent: (k * 20480 * (i + 1)) % 2147483647, bytes_recv: (k * 40960 * (i + 1)) % 2147483647 }));
    else if (metric === 'memory_info') {
        const u = usage(d, 'memory_usage', t), used = Math.round(d.memory_total * u / 100);
        value = [{ usage: String(u), used: String(used), free: String(d.memory_total - used), total: String(d.memory_total), available: String(d.memory_total - used) }];
    } else value = String(usage(d, metric, t));
    node.metrics = [{ metric: metric, value: value }];
    return node;
}
function historic(d, sensorId, q) {
    const end = parseTime(q.get('end_time')) || new Date(), start = parseTime(q.get('start_time')) || new Date(end - 86400000);
    const points = 24, step = Math.max(60000, (end - start) / points), datas = [];
    if (d.device_type === 'ipmi') {
        const s = d.ipmi.find(x => x.sensor_id === String(sensorId));
        if (!s) return null;
        for (let t = +start; t <= +end; t += step) datas.push({ [compact(new Date(t))]: ipmiMetric(d, s, t).value });
        return { columns: ['time', s.metric], datas, unit: s.unit, upper_bound: parseFloat(s.upper_critical) || 0, lower_bound: parseFloat(s.lower_critical) || 0 };
    }
    const metric = (QAGENT_SENSORS.find(x => x[0] === String(sensorId)) || [])[2];
    if (!metric) return null;
    if (metric === 'disks_io_info' || metric === 'network_io_info') {
        const name = q.get('metric'), cols = metric === 'disks_io_info' ? ['time', 'write_bytes', 'read_bytes'] : ['time', 'bytes_sent', 'bytes_recv'];
        for (let t = +start; t <= +end; t += step) {
            const v = live(d, metric, t).metrics[0].value.find(x => x.name === name) || live(d, metric, t).metrics[0].value[0];
            datas.push({ [compact(new Date(t))]: [compact(new Date(t)), String(v[cols[1]] % 1048576), String(v[cols[2]] % 1048576)] });
        }
        return { name, unit: 'KB', columns: cols, datas };
    }
    for (let t = +start; t <= +end; t += step) datas.push({ [compact(new Date(t))]: up(d) || t < Date.now() - 3600000 ? String(usage(d, metric, t)) : '' });
    return { columns: ['time', metric], datas, unit: '%', upper_bound: 100, lower_bound: 0 };
}
function widgets(dashType, deviceId) {
    let list = state.dashboard;
    if (dashType === 'single') {
        const d = device(deviceId);
        if (!d) return [];
        list = d.device_type === 'ipmi'
            ? [{ type: 'gauge', sub_type: 'multiple_parameters', device_type: 'ipmi', devices: [d.device_id] },
               { type: 'newareachart', metric: d.ipmi[0].metric, polling_type: 'live', device_type: 'ipmi', devices: [d.device_id] }]
            : [{ type: 'gauge', sub_type: 'monitor_single_device', device_type: 'qagent', devices: [d.device_id] },
               { type: 'newareachart', metric: 'cpu_usage', polling_type: 'live', device_type: 'qagent', devices: [d.device_id] },
               { type: 'newareachart', metric: 'memory_usage', polling_type: 'historic', device_type: 'qagent', devices: [d.device_id] },
               { type: 'custom', metric: 'memory_info', polling_type: 'live', device_type: 'qagent', devices: [d.device_id] }];
    }
    return list.map((w, i) => {
        const devs = w.devices.map(device).filter(Boolean);
        const first = devs[0];
        const subs = first && (w.metric === 'disks_io_info' ? first.disks : w.metric === 'network_io_info' ? first.interfaces : null);
        return { type: w.type, metric: w.metric || null, instance_id: `${dashType}-${i}`, rank: i, sortby: w.metric || '',
            device_type: w.device_type, devices: devs.map(devicePublic), device_id: first ? String(first.device_id) : '-1',
            sub_metric_list: subs || [], sub_metric_name: subs ? subs[0] : '', polling_type: w.polling_type || 'live',
            dash_type: dashType, sub_type: w.sub_type || '' };
    });
}
function alertPublic(a) {
    const out = Object.assign({}, a, { devices: a.devices.map(device).filter(Boolean).map(devicePublic) });
    if (a.alert_type === 'ipmi') { delete out.sensor_id; delete out.condition_symbol; delete out.condition_value; }
    return out;
}
function logRow(e, ipmi) {
    const d = device(e.device_id) || {};
    const when = ago(e.minutes_ago);
    return { alert_setting_id: e.alert_setting_id || '', alert_status: e.alert_status || '', date_time: when, description: e.description,
        device_id: e.device_id, device_ip: d.device_ip, device_tag: d.hostname, hostname: d.hostname, metric: e.metric || e.parameter,
        off_time: '', on_time: when, parameter: e.parameter || e.metric, sensor_type: e.sensor_type || '', time_stamp: when, minutes_ago: e.minutes_ago };
}
// logs/alert[/<device>[/<sensor>]]?d_type=..[&start_time=..&end_time=..][&stype=..]&page=..&start=..&limit=..
function logs(list, ipmi, segs, q) {
    let rows = list.map(e => logRow(e, ipmi));
    if (segs[0]) rows = rows.filter(r => String(r.device_id) === segs[0]);
    if (segs[1]) {
        const d = device(segs[0]);
        const s = d && sensorsOf(d).find(x => x.sensor_id === segs[1]);
        if (s) rows = rows.filter(r => r.metric === s.metric || r.parameter === s.metric);
    }
    const st = parseTime(q.get('start_time')), et = parseTime(q.get('end_time'));
    if (st) rows = rows.filter(r => Date.now() - r.minutes_ago * 60000 >= +st);
    if (et) rows = rows.filter(r => Date.now() - r.minutes_ago * 60000 <= +et + 86399999);
    if (q.get('stype')) rows = rows.filter(r => r.sensor_type === q.get('stype'));
    if (q.get('order_by') === 'alert_status') rows.sort((a, b) => b.alert_status.localeCompare(a.alert_status) || a.minutes_ago - b.minutes_ago);
    const start = parseInt(q.get('start') || '0', 10), limit = parseInt(q.get('limit') || '50', 10);
    return { total: rows.length, datas: rows.slice(start, start + limit).map(r => { delete r.minutes_ago; return r; }) };
}
// the settings a new one overlaps: a qagent one on the same sensor, or an ipmi one, sharing a device
function overlaps(a, skipId) {
    return state.alerts.filter(x => x.alert_setting_id !== skipId && (x.alert_type === 'ipmi' || x.sensor_id === a.sensor_id)
        && x.devices.some(id => a.devices.includes(id)));
}
// saving with force=1 takes the shared devices away from the settings it overlaps
function takeDevices(a, skipId) {
    for (const x of overlaps(a, skipId)) x.devices = x.devices.filter(id => !a.devices.includes(id));
    state.alerts = state.alerts.filter(x => x.devices.length);
}
function alertFromBody(b) {
    return { alert_name: b.alert_name, alert_type: b.alert_type, alert_status: true, sensor_id: b.sensor_id,
        condition_symbol: b.condition_symbol, condition_value: b.condition_value, devices: (b.devices || []).map(x => x.device_id) };
}

// ---------- NAS CGI ----------
// The NAS login password arrives encoded by the app's QCL_PasswordEncode.ezEncode; decode with its rule.
const decodePassword = require('./password').decode;
const xml = fields => '<?xml version="1.0" encoding="UTF-8"?><QDocRoot version="1.0">'
    + Object.keys(fields).map(k => `<${k}><![CDATA[${fields[k]}]]></${k}>`).join('') + '</QDocRoot>';
function nasIdentity() {
    const n = state.nas;
    return { modelName: n.modelName, internalModelName: n.internalModelName, displayModelName: n.displayModelName,
        DeviceModelName: n.modelName, cuid: n.cuid, QWebPort: PORT, QWebSSLPort: SSL_PORT, wfmPort: PORT, wfmSSLPort: SSL_PORT };
}
const firmware = () => `<firmware><version>${state.nas.firmware}</version><number>${state.nas.build}</number></firmware>`;
function authLogin(q) {
    const withFw = body => body.replace('</QDocRoot>', firmware() + '</QDocRoot>');
    if (q.get('sid') && !q.get('user')) {
        const u = sessions[q.get('sid')];
        return withFw(xml({ authPassed: u ? 1 : 0, isAdmin: u && u.admin ? 1 : 0 }));
    }
    if (!q.get('user')) return withFw(xml(nasIdentity()));
    const u = user(q.get('user'));
    const passOk = u && (q.get('qtoken') ? qtokens[q.get('qtoken')] === u : decodePassword(q.get('pwd') || '') === u.password);
    if (!passOk) return withFw(xml(Object.assign({ authPassed: 0, need_2sv: 0 }, nasIdentity())));
    if (q.get('send_mail')) return xml({ send_result: 1, emergency_try_count: 0, emergency_try_limit: 5 });
    if (q.get('get_question')) return xml({ security_question_no: 4, security_question_text: u.security_question || '' });
    if (u.security_code && !q.get('qtoken') && q.get('security_code') !== u.security_code
        && (q.get('security_answer') || '').toLowerCase() !== (u.security_answer || '-').toLowerCase()) {
        return withFw(xml(Object.assign({ authPassed: 0, need_2sv: 1, lost_phone: 0, emergency_try_count: 0, emergency_try_limit: 5 }, nasIdentity())));
    }
    const sid = token().slice(0, 8);
    sessions[sid] = u;
    const fields = Object.assign({ authPassed: 1, authSid: sid, isAdmin: u.admin ? 1 : 0, username: u.name }, nasIdentity());
    if (q.get('remme') || q.get('qtoken')) { const qt = q.get('qtoken') || token(); qtokens[qt] = u; fields.qtoken = qt; }
    return withFw(xml(fields));
}
function qpkgList() {
    return '<?xml version="1.0" encoding="UTF-8"?><QDocRoot version="1.0"><func><ownContent>' + state.packages.map(p =>
        `<qItem><name>${p.name}</name><displayName>${p.displayName}</displayName><installPath>/share/.qpkg/${p.name}</installPath>`
        + `<enable>${p.enable}</enable><installed>1</installed><status>${p.enable === 'TRUE' ? 'complete' : 'stopped'}</status><version>${p.version}</version></qItem>`).join('')
        + `</ownContent></func><platform>${state.nas.platform || 'x86_64'}</platform></QDocRoot>`;
}
function cgi(p, q, res) {
    const send = (body, type) => { res.writeHead(200, { 'Content-Type': type || 'text/xml' }); res.end(body); };
    const json = o => send(JSON.stringify(o), 'application/json');
    const sidUser = sessions[q.get('sid')];
    if (p === '/cgi-bin/authLogin.cgi') return send(authLogin(q));
    if (p === '/cgi-bin/authLogout.cgi') { delete sessions[q.get('sid')]; return send(xml({ result: 1 })); }
    if (p === '/cgi-bin/qsync/qsyncsrvPrepare.cgi') return json({ CUID: state.nas.cuid, MAC0: state.nas.mac });
    if (p === '/cgi-bin/filemanager/qsyncPrepare.cgi') return json({ MAC0: state.nas.mac });
    if (p === '/cgi-bin/filemanager/utilRequest.cgi' && !q.get('func')) return json({ version: state.nas.fileStation });
    if (!sidUser) return send(xml({ authPassed: 0 }));
    if (p === '/cgi-bin/sys/sysRequest.cgi') {
        const mac = state.nas.mac.match(/../g).join(':');
        return send(`<?xml version="1.0"?><QDocRoot><NetworkNumber>1</NetworkNumber><macAddress>${mac}</macAddress><AllMacAddress><eth0>${mac}</eth0></AllMacAddress></QDocRoot>`);
    }
    if (p === '/cgi-bin/filemanager/utilRequest.cgi') {
        if (q.get('func') === 'get_sys_setting') return json({ cloud_link_enable: 0, SSL: 1, SSLForce: 0, video_enable: 0, func_bits: 0 });
        if (q.get('func') === 'get_domain_ip_list') return json({ local_ip: '127.0.0.1', mycloudnas_hn: state.nas.mycloudnas, ddns_hn: state.nas.ddns,
            external_ip: '127.0.0.1', port: PORT, sslPort: SSL_PORT, extPort: PORT, extSslPort: SSL_PORT });
    }
    if (p === '/cgi-bin/application/appRequest.cgi') {
        if (q.get('action') === 'reload') return send(qpkgList());
        if (q.get('apply') === '3') {
            const pkg = state.packages.find(x => x.name === q.get('qname'));
            if (!pkg || !sidUser.admin) { res.writeHead(403); return res.end(); }
            pkg.enable = 'TRUE';
            return send(xml({ result: 0 }));
        }
        if (q.get('getstatus')) return send(xml({ updateStatus: 3 }));
    }
    res.writeHead(404); res.end();
}

// ---------- station REST ----------
function readBody(req) {
    return new Promise(resolve => { let b = ''; req.on('data', c => (b += c)); req.on('end', () => resolve(b)); });
}
function pingHost(host, cb) {
    const d = state.devices.find(x => x.device_ip === host);
    // a device that is off, or whose firewall drops pings (answers_ping false), gives no time
    if (!d || !up(d) || d.answers_ping === false) return setTimeout(() => cb(null), 50);
    const t0 = process.hrtime.bigint(), s = net.connect({ host, port: 9 });
    const done = () => { s.destroy(); cb((Number(process.hrtime.bigint() - t0) / 1e9).toFixed(4)); };
    s.on('connect', done); s.on('error', done);
}
async function api(req, res, p, q) {
    const send = (code, o) => { res.writeHead(code, { 'Content-Type': 'application/json' }); res.end(typeof o === 'string' ? o : JSON.stringify(o)); };
    const body = await readBody(req);
    const b = body ? JSON.parse(body) : {};
    const seg = p.split('/').filter(Boolean).map(decodeURIComponent);
    if (seg[0] === 'account' && seg[1] === 'login') {
        const u = user(b.user);
        const ok = u && (Buffer.from(b.pwd || '', 'base64').toString() === u.password || (b.qtoken && qtokens[b.qtoken] === u));
        if (!ok) return send(401, { authPassed: false, is_qrm_user: false });
        const t = u.qrm_user ? token() : '';
        if (t) tokens[t] = u;
        return send(200, { authPassed: true, is_qrm_user: u.qrm_user, last_login_time: fmt(new Date()), quick_start: false, role: u.role, token: t, username: u.name });
    }
    const auth = (req.headers.authorization || '').replace('Bearer ', '');
    if (!tokens[auth]) return send(401, { error: 'invalid token' });
    const now = Date.now();
    switch (seg[0]) {
    case 'dashboards':
        return send(200, { ui_dashboard_id: q.get('dash_type') === 'single' ? 2 : 1, dash_type: q.get('dash_type'),
            device_id: parseInt(q.get('device_id') || '0', 10), layout: 1, widgets: JSON.stringify(widgets(q.get('dash_type'), q.get('device_id'))) });
    case 'devices': {
        if (!seg[1]) return send(200, { datas: state.devices.map(devicePublic) });
        if (seg[1] === 'status') return send(200, { on: state.devices.filter(up).length, off: state.devices.filter(d => d.status === 0).length,
            not_reach: state.devices.filter(d => d.status === -1).length });
        const d = device(seg[1] === 'sensors' || seg[1] === 'detail' ? seg[2] : seg[1]);
        if (!d) return send(404, { error: 'no such device' });
        if (seg[1] === 'sensors') return send(200, sensorsOf(d));
        if (seg[1] === 'detail') {
            return send(200, d.device_type === 'ipmi'
                ? { info: { IPMI_Version: '2.0', Device_Available: 'yes', Device_Revision: '1', Firmware_Revision: '1.2', ipmi_Device_ID: String(d.device_id),
                    Manufacturer_ID: '10876', Manufacturer_Name: d.brand, Product_ID: d.model },
                    network: [{ IP_Address: d.device_ip, IP_Address_Source: 'Static', MAC_Address: '00:25:90:00:00:' + pad(d.device_id), SNMP_Community_String: 'public', Subnet_Mask: '255.0.0.0' }],
                    fru: [{ Board_Mfg: d.brand, Board_Mfg_Date: '2018-01-01', Board_Part_Number: 'B-' + d.device_id, Board_Product: d.model, Board_Serial: 'SN' + d.device_id,
                        Chassis_Part_Number: 'C-' + d.device_id, Chassis_Serial: 'CS' + d.device_id, Chassis_Type: 'Rack', FRU_Device_ID: '0', Product_Manufacturer: d.brand,
                        Product_Name: d.model, Product_Part_Number: 'P-' + d.device_id, Product_Serial: 'PS' + d.device_id, Product_Version: '1.0' }] }
                : { info: { Brand: d.brand, CPU_Model: 'Generic CPU', cpuarch: 'x86_64', hostname: d.hostname, kernel: d.os, Kernel_Version: '1.0', localhost: d.hostname,
                    num_cpus: '4', num_gpus: '0', os: d.os, os_family: d.os.split(' ')[0], os_release: d.os, Physical_Mem: String(d.memory_total), Qagent_Version: '1.0', sync_file: '' },
                    network: d.interfaces.map((n, i) => ({ interfaces_name: n, IP4_IPAddress: d.device_ip, IP6_IPAddress: '::1', Network_Interface: (d.macs || [])[i] || '' })) });
        }
        return send(200, devicePublic(d));
    }
    case 'alert':
        if (req.method === 'GET') return send(200, { datas: state.alerts.map(alertPublic), total: state.alerts.length });
        if (b.update_alert_settings) {
            for (const u of b.update_alert_settings) {
                const a = state.alerts.find(x => x.alert_setting_id === u.alert_setting_id);
                if (!a) return send(404, { error: 'no such alert setting' });
                if (u.alert_name === undefined) { a.alert_status = u.alert_status; continue; }
                const n = alertFromBody(u);
                if (state.alerts.some(x => x !== a && x.alert_name === n.alert_name)) return send(409, { error: 'name used', code: 'duplicate_name' });
                if (q.get('force') !== '1' && overlaps(n, a.alert_setting_id).length) return send(409, { error: 'overlap', code: 'overlap' });
                takeDevices(n, a.alert_setting_id);
                Object.assign(a, n, { alert_status: a.alert_status });
            }
            return send(200, { result: 'ok' });
        }
        if (b.delete_alert_settings) {
            const ids = b.delete_alert_settings.map(x => x.alert_setting_id);
            state.alerts = state.alerts.filter(x => !ids.includes(x.alert_setting_id));
            return send(200, { result: 'ok' });
        }
        if (b.add_alert_settings) {
            for (const x of b.add_alert_settings) {
                const n = alertFromBody(x);
                if (state.alerts.some(a => a.alert_name === n.alert_name)) return send(409, { error: 'name used', code: 'duplicate_name' });
                if (q.get('force') !== '1' && overlaps(n, -1).length) return send(409, { error: 'overlap', code: 'overlap' });
                takeDevices(n, -1);
                n.alert_setting_id = nextAlertId++;
                state.alerts.push(n);
            }
            return send(200, { result: 'ok' });
        }
        return send(400, { error: 'bad request' });
    case 'logs':
        return send(200, seg[1] === 'alert' ? logs(state.alert_logs, false, seg.slice(2), q) : logs(state.events, true, seg.slice(2), q));
    case 'analysis': {
        if (seg[1] === 'qagent' || seg[1] === 'ipmi') {
            const d = device(seg[2]), h = d && historic(d, seg[3], q);
            return h ? send(200, h) : send(404, { error: 'no such sensor' });
        }
        if (seg[1] === 'recentutil') {
            const m = q.get('metric');
            return send(200, state.devices.filter(d => d.device_type === 'qagent' && up(d)).map(d => ({ device_tag: d.hostname, hostname: d.hostname,
                device_ip: d.device_ip, device_id: d.device_id, value: String(usage(d, m, now)) })).sort((a, c) => c.value - a.value).slice(0, 10));
        }
        if (seg[2] === 'statuschange') return send(200, state.status_changes.map(s => { const d = device(s.device_id);
            return { device_id: String(d.device_id), device_ip: d.device_ip, hostname: d.hostname, start_time: ago(s.minutes_ago), status: s.status }; }));
        if (seg[2] === 'shutdownlist') return send(200, state.devices.filter(d => d.status === 0).map(d => ({ device_tag: d.hostname, device_id: String(d.device_id),
            device_ip: d.device_ip, device_type: d.device_type, hostname: d.hostname, last_updated: fmt(new Date(changedAt(d))) })));
        if (seg[2] === 'multimonitor') return send(200, q.getAll('device').map(device).filter(Boolean).map(d => ({ cpu_usage: String(usage(d, 'cpu_usage', now)),
            disk_usage: String(usage(d, 'disk_usage', now)), memory_usage: String(usage(d, 'memory_usage', now)), device_ip: d.device_ip, device_id: String(d.device_id) })));
        break;
    }
    case 'livedata': {
        const d = device(seg[1]);
        if (!d) return send(404, { error: 'no such device' });
        return send(200, live(d, seg[2], now));
    }
    case 'kvm':
        if (seg[1] === 'data') return send(200, state.devices.map(d => ({ vnc_error: 0, vnc_url: d.device_type === 'ipmi' ? `http://${d.device_ip}/kvm` : '',
            device_ip: d.device_ip, img_url: '', device_id: d.device_id })));
        if (seg[1] === 'deviceinfo') {
            const d = device(b.device_id);
            if (!d || !up(d)) return send(404, { error: 'device not reachable' });
            const id = token();
            rdpSessions[id] = { device: d, user: b.username || '', os: b.os || d.os };
            return send(200, { device_info: id });
        }
        break;
    case 'utils':
        if (seg[1] === 'ping') return pingHost(b.host, time => send(200, { time }));
        if (seg[1] === 'traceroute') {
            // the app sends each hop's address as the next request's host: the target is the first request's
            const ttl = b.ttl || 1;
            if (ttl === 1) traces[auth] = b.host;
            const d = state.devices.find(x => x.device_ip === traces[auth]), last = ttl >= 2 || !d;
            const hop = last ? traces[auth] : '127.0.0.1';
            return send(200, { done: last, port: 33434, route: ` ${ttl}  ${last && d ? d.hostname : 'gateway'} (${hop})  ${(0.1 * ttl).toFixed(3)} ms`, ttl: ttl + 1 });
        }
        break;
    case 'remote':
        if (seg[1] === 'control') {
            const cmd = b.remote_command;
            for (const x of b.devices || []) {
                const d = device(x.device_id);
                if (d) Object.assign(d, { status: cmd === 'shutdown' || cmd === 'off' ? 0 : 1, changed: Date.now() });
            }
            setTimeout(() => publish('power', { 'notify-bg': { task_name: 'Device Power Control', task_status: 'done' } }), 300);
            return send(200, { jid: b.jid, result: 'accepted' });
        }
        break;
    }
    return send(404, { error: 'unknown call' });
}
const rdpSessions = {};
function remoteDesktop(q, res) {
    const s = rdpSessions[q.get('qid')];
    res.writeHead(s ? 200 : 404, { 'Content-Type': 'text/html' });
    res.end(s ? `<html><body><h3>Remote desktop: ${s.device.hostname} (${s.device.device_ip})</h3><p>${s.os} ${s.user}</p></body></html>` : 'no session');
}

// ---------- server + socket.io ----------
function handler(req, res) {
    const u = new URL(req.url, 'http://localhost');
    if (u.pathname.startsWith('/cgi-bin/')) return cgi(u.pathname, u.searchParams, res);
    if (u.pathname.startsWith('/qrmplusapi/api/v1/')) return api(req, res, u.pathname.slice('/qrmplusapi/api/v1/'.length), u.searchParams)
        .catch(e => { res.writeHead(400); res.end(String(e)); });
    if (u.pathname === '/qrmplus/remote_desktop.html') return remoteDesktop(u.searchParams, res);
    res.writeHead(404); res.end();
}
const server = http.createServer(handler);
const io = require('socket.io')(server, { path: '/qrmevent/socket.io', serveClient: false });
// https on SSL_PORT (default: the NAS's SSL port) with a self-signed certificate made here by openssl,
// so that the app's untrusted-certificate path is met as on a NAS
const SSL_PORT = parseInt(arg('ssl-port', process.env.SSL_PORT || String(state.nas.sslPort)), 10);
if (SSL_PORT > 0) {
    const dir = fs.mkdtempSync(path.join(require('os').tmpdir(), 'standin-'));
    require('child_process').execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '30', '-subj', '/CN=localhost',
        '-keyout', path.join(dir, 'key.pem'), '-out', path.join(dir, 'cert.pem')], { stdio: 'ignore' });
    const secure = require('https').createServer({ key: fs.readFileSync(path.join(dir, 'key.pem')), cert: fs.readFileSync(path.join(dir, 'cert.pem')) }, handler);
    io.attach(secure, { path: '/qrmevent/socket.io', serveClient: false });
    secure.listen(SSL_PORT, '127.0.0.1');
}
const events = io.of('/event');
const subscribers = new Map();   // socket -> topics
function publish(topic, data) {
    for (const [socket, topics] of subscribers) if (topics.includes(topic)) socket.emit('on_event', { data });
}
events.on('connection', socket => {
    subscribers.set(socket, []);
    socket.on('qping', () => socket.emit('qpong'));
    socket.on('subscribe', msg => {
        const m = typeof msg === 'string' ? JSON.parse(msg) : msg;
        if (!tokens[m.token]) return;
        // topics add up: the app subscribes "power" and its widgets' topics in separate messages
        subscribers.set(socket, subscribers.get(socket).concat(String(m.subscribe || '').split(';').filter(Boolean)));
    });
    socket.on('disconnect', () => subscribers.delete(socket));
});
// live values pushed to the topics "<deviceId>:<metric>" every few seconds
setInterval(() => {
    const topics = new Set([].concat(...subscribers.values()));
    for (const t of topics) {
        const i = t.indexOf(':'), d = i > 0 && device(t.slice(0, i));
        if (d && up(d)) publish(t, live(d, t.slice(i + 1), Date.now()));
    }
}, parseInt(process.env.PUSH_MS || '3000', 10));
server.listen(PORT, '127.0.0.1', () => console.log(`stand-in NAS and station on http://127.0.0.1:${PORT}`));
require('./cloud').start(state, arg, PORT, SSL_PORT);
require('./discovery').start(state, arg, PORT, SSL_PORT);
