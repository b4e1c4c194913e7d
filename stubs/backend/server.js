'use strict';
// Back-end stand-in: a small working replacement, on this machine, of the app's web back end,
// which can't be had here. One HTTPS server on 127.0.0.1:443 for every host name of ./hosts:
//   - REST API: GET /api/account, POST /api/consent (what RetrofitInterface calls), and
//     POST /api/authenticate, POST /api/register for the sign-in and registration pages;
//   - socket.io 2.x (Engine.IO 3, as the app's Java client 1.0.x speaks) at path /gateway.io:
//     "bledata", "sessionlog", "datastreamingavailability";
//   - firmware lists and UPG files under /firmware/<family>/ (lib/firmware.js);
//   - the web pages the app loads (lib/pages.js);
//   - for runs and tests: GET /__stub/received (what it received), POST /__stub/reset,
//     GET /__stub/health, GET /__stub/info.
// The certificate and the Java trust store are made at start into the state folder (lib/tls.js).
//
// Usage: node server.js            start (after npm ci --prefix stubs/backend)
//        node server.js --prepare  only make the certificate and trust store, then exit
// Environment: BACKEND_STUB_DIR (state folder, default <repository>/target/backend-stub),
//              BACKEND_STUB_HOST (default 127.0.0.1), BACKEND_STUB_PORT (default 443),
//              BACKEND_STUB_HOSTS (hosts file, default hosts beside this file).

const fs = require('fs');
const https = require('https');
const path = require('path');
const { URL } = require('url');

const tls = require('./lib/tls');
const pages = require('./lib/pages');
const { Accounts, CONSENT_KEYS } = require('./lib/accounts');
const { FirmwareServer } = require('./lib/firmware');

const HERE = __dirname;
const STATE_DIR = path.resolve(process.env.BACKEND_STUB_DIR || path.join(HERE, '..', '..', 'target', 'backend-stub'));
const HOST = process.env.BACKEND_STUB_HOST || '127.0.0.1';
const PORT = Number(process.env.BACKEND_STUB_PORT || 443);
const HOSTS_FILE = path.resolve(process.env.BACKEND_STUB_HOSTS || path.join(HERE, 'hosts'));
const SOCKET_PATH = '/gateway.io';
const MAX_API_BODY = 1024 * 1024;
const MAX_KEPT = 10000;

function log(...parts) {
    console.log(new Date().toISOString(), ...parts);
}

// ---------------------------------------------------------------------------------------------
// What the stand-in received, kept for runs and tests (GET /__stub/received).

let seq = 0;
let received;

function clearReceived() {
    received = {
        connections: [],
        bledata: [],
        sessionlog: [],
        datastreamingavailability: [],
        otherEvents: [],
        consents: [],
        registrations: [],
        requests: [],
        counts: { bledata: 0, sessionlog: 0, datastreamingavailability: 0, otherEvents: 0, requests: 0 },
    };
}

function keep(listName, record) {
    const entry = { seq: ++seq, at: new Date().toISOString(), ...record };
    const list = received[listName];
    list.push(entry);
    if (list.length > MAX_KEPT) {
        list.splice(0, list.length - MAX_KEPT);
    }
    if (listName in received.counts) {
        received.counts[listName]++;
    }
    return entry;
}

// ---------------------------------------------------------------------------------------------
// HTTP helpers

function send(res, status, contentType, body, extraHeaders) {
    const buffer = Buffer.isBuffer(body) ? body : Buffer.from(body == null ? '' : String(body));
    res.writeHead(status, {
        'Content-Type': contentType,
        'Content-Length': buffer.length,
        'Cache-Control': 'no-store',
        ...extraHeaders,
    });
    res.end(res.req.method === 'HEAD' ? undefined : buffer);
}

function sendJson(res, status, value) {
    send(res, status, 'application/json; charset=utf-8', JSON.stringify(value));
}

function problem(res, status, title, detail) {
    sendJson(res, status, { title, status, detail });
}

function readBody(req) {
    return new Promise((resolve, reject) => {
        const chunks = [];
        let size = 0;
        req.on('data', (chunk) => {
            size += chunk.length;
            if (size > MAX_API_BODY) {
                reject(Object.assign(new Error('request body too large'), { status: 413 }));
                req.destroy();
                return;
            }
            chunks.push(chunk);
        });
        req.on('end', () => resolve(Buffer.concat(chunks)));
        req.on('error', reject);
    });
}

async function readJsonBody(req) {
    const body = await readBody(req);
    try {
        return JSON.parse(body.toString('utf8'));
    } catch (e) {
        throw Object.assign(new Error('the body is not JSON'), { status: 400 });
    }
}

function isPlainObject(value) {
    return value !== null && typeof value === 'object' && !Array.isArray(value);
}

function nonEmptyString(value) {
    return typeof value === 'string' && value.trim().length > 0;
}

// ---------------------------------------------------------------------------------------------
// REST API

function authorised(req, res) {
    const record = accounts.byAuthorization(req.headers.authorization);
    if (!record) {
        problem(res, 401, 'Unauthorized', req.headers.authorization
            ? 'The bearer token is not known.' : 'An Authorization header with a bearer token is required.');
        return null;
    }
    return record;
}

async function handleApi(req, res, pathname) {
    const route = `${req.method} ${pathname}`;
    switch (route) {
        case 'GET /api/account': {
            const record = authorised(req, res);
            if (record) {
                sendJson(res, 200, record.account);
            }
            return;
        }
        case 'POST /api/consent': {
            const record = authorised(req, res);
            if (!record) {
                return;
            }
            const body = await readJsonBody(req);
            if (!isPlainObject(body) || !CONSENT_KEYS.includes(body.consentType)) {
                problem(res, 400, 'Bad Request', `consentType must be one of ${CONSENT_KEYS.join(', ')}.`);
                return;
            }
            if (typeof body.consentStatus !== 'boolean') {
                problem(res, 400, 'Bad Request', 'consentStatus must be true or false.');
                return;
            }
            record.account.mandatoryConsentsMap[body.consentType] = body.consentStatus;
            keep('consents', {
                accountId: record.account.id,
                consentType: body.consentType,
                consentStatus: body.consentStatus,
                consentMessage: typeof body.consentMessage === 'string' ? body.consentMessage : null,
            });
            log(`consent ${body.consentType}=${body.consentStatus} for account ${record.account.id}`);
            res.writeHead(204, { 'Cache-Control': 'no-store' });
            res.end();
            return;
        }
        case 'POST /api/authenticate': {
            const body = await readJsonBody(req);
            const record = isPlainObject(body) ? accounts.byCredentials(body.username, body.password) : null;
            if (!record) {
                problem(res, 401, 'Unauthorized', 'Wrong email or password.');
                return;
            }
            sendJson(res, 200, { id_token: record.token });
            return;
        }
        case 'POST /api/register': {
            const body = await readJsonBody(req);
            const fields = ['firstName', 'lastName', 'email', 'password'];
            if (!isPlainObject(body) || !fields.every((f) => nonEmptyString(body[f])) || !/^[^@\s]+@[^@\s]+$/.test(body.email.trim())) {
                problem(res, 400, 'Bad Request', 'firstName, lastName, a valid email and a password are required.');
                return;
            }
            const record = accounts.register(body.firstName.trim(), body.lastName.trim(), body.email, body.password);
            if (!record) {
                problem(res, 400, 'Bad Request', 'This email already has an account.');
                return;
            }
            keep('registrations', { accountId: record.account.id, email: record.account.email });
            log(`registered account ${record.account.id} (${record.account.email})`);
            sendJson(res, 201, { id_token: record.token });
            return;
        }
        default:
            problem(res, 404, 'Not Found', `No API at ${req.method} ${pathname}.`);
    }
}

// ---------------------------------------------------------------------------------------------
// Firmware files

function handleFirmware(req, res, pathname) {
    const parts = pathname.split('/').filter(Boolean); // ["firmware", family, file]
    const found = parts.length === 3 && (req.method === 'GET' || req.method === 'HEAD')
        ? firmware.resolve(parts[1], parts[2]) : null;
    if (!found) {
        problem(res, 404, 'Not Found', `No firmware file at ${pathname}.`);
        return;
    }
    if (found.type === 'list') {
        send(res, 200, 'application/json; charset=utf-8', found.body);
    } else {
        send(res, 200, 'application/octet-stream', found.body,
            { 'Content-Disposition': `attachment; filename="${parts[2]}"` });
    }
}

// ---------------------------------------------------------------------------------------------
// Stand-in controls

function handleStub(req, res, pathname, url) {
    const route = `${req.method} ${pathname}`;
    if (route === 'GET /__stub/health') {
        sendJson(res, 200, { ok: true, pid: process.pid });
    } else if (route === 'GET /__stub/received') {
        const since = Number(url.searchParams.get('since') || 0);
        const result = {};
        for (const [name, value] of Object.entries(received)) {
            result[name] = Array.isArray(value) ? value.filter((e) => e.seq > since) : value;
        }
        result.lastSeq = seq;
        sendJson(res, 200, result);
    } else if (route === 'POST /__stub/reset') {
        clearReceived();
        accounts.reset();
        log('reset: received data cleared, accounts reloaded');
        sendJson(res, 200, { ok: true, lastSeq: seq });
    } else if (route === 'GET /__stub/info') {
        sendJson(res, 200, info());
    } else {
        problem(res, 404, 'Not Found', `No stand-in control at ${req.method} ${pathname}.`);
    }
}

function info() {
    return {
        listen: `${HOST}:${PORT}`,
        hostNames: hostNames,
        socketIoPath: SOCKET_PATH,
        firmware: firmware.addresses(),
        pages: pages.PAGE_PATHS,
        stateDir: STATE_DIR,
        trustStore: credentials.trustStore,
        trustStorePassword: credentials.trustStorePassword,
        hostsFile: HOSTS_FILE,
    };
}

// ---------------------------------------------------------------------------------------------
// Request dispatch

async function handleRequest(req, res) {
    const url = new URL(req.url, 'https://localhost');
    const hostName = String(req.headers.host || '').replace(/:\d+$/, '');
    let pathname;
    try {
        pathname = decodeURIComponent(url.pathname);
    } catch (e) {
        problem(res, 400, 'Bad Request', 'The path is not well encoded.');
        return;
    }
    if (!pathname.startsWith('/__stub/')) {
        res.on('finish', () => {
            keep('requests', { method: req.method, host: hostName, path: pathname, status: res.statusCode });
        });
    }
    try {
        if (pathname.startsWith('/__stub/')) {
            handleStub(req, res, pathname, url);
        } else if (pathname.startsWith('/api/')) {
            await handleApi(req, res, pathname);
        } else if (pathname.startsWith('/firmware/')) {
            handleFirmware(req, res, pathname);
        } else if (req.method === 'GET' || req.method === 'HEAD') {
            const html = pages.pageFor(pathname);
            send(res, html ? 200 : 404, 'text/html; charset=utf-8', html || pages.notFound(pathname));
        } else {
            problem(res, 405, 'Method Not Allowed', `${req.method} ${pathname}`);
        }
    } catch (e) {
        if (!res.headersSent) {
            problem(res, e.status || 500, e.status ? 'Bad Request' : 'Internal Server Error', e.message);
        }
        if (!e.status) {
            log('error:', e.stack || e);
        }
    }
}

// ---------------------------------------------------------------------------------------------
// socket.io

/**
 * Why a "sessionlog" packet can't be taken, or null when it can: the connection must belong to
 * a known, non-guest account; the packet needs a non-empty session (an array of byte values), a
 * deviceSerial, and a non-empty list of team ids, each one a team of that account.
 */
function sessionLogRefusal(packet, account) {
    if (!account) {
        return 'the connection carries no known authorization token';
    }
    if (Accounts.isGuest(account)) {
        return 'a guest account cannot import sessions';
    }
    if (!isPlainObject(packet)) {
        return 'the packet is not an object';
    }
    const session = packet.session;
    if (!Array.isArray(session) || session.length === 0) {
        return 'session is missing or empty';
    }
    if (!session.every((b) => Number.isInteger(b) && b >= -128 && b <= 255)) {
        return 'session is not an array of byte values';
    }
    if (!(nonEmptyString(packet.deviceSerial) || Number.isInteger(packet.deviceSerial))) {
        return 'deviceSerial is missing';
    }
    const teams = packet.teams;
    if (!Array.isArray(teams) || teams.length === 0 || !teams.every((t) => Number.isInteger(t))) {
        return 'teams is missing, empty or not a list of team ids';
    }
    const memberOf = Accounts.teamIds(account);
    const foreign = teams.filter((t) => !memberOf.includes(t));
    if (foreign.length > 0) {
        return `the account is not a member of team ${foreign.join(', ')}`;
    }
    return null;
}

/** Splits an event's arguments into its first data argument (null if none) and its ack. */
function split(args) {
    const ack = args.length > 0 && typeof args[args.length - 1] === 'function' ? args[args.length - 1] : null;
    const data = ack ? args.slice(0, -1) : args;
    return { packet: data.length > 0 && data[0] !== undefined ? data[0] : null, ack };
}

/** Answers the ack, if the client asked for one; acks always carry an object. */
function answer(ack, value) {
    if (ack) {
        ack(value);
    }
}

function attachSocketIo(server) {
    const io = require('socket.io')(server, {
        path: SOCKET_PATH,
        serveClient: false,
        transports: ['websocket', 'polling'],
        maxHttpBufferSize: 64 * 1024 * 1024,
        pingInterval: 25000,
        pingTimeout: 20000,
        cookie: false,
    });

    io.on('connection', (socket) => {
        const query = { ...socket.handshake.query };
        const record = accounts.byAuthorization(query.authorization);
        const account = record ? record.account : null;
        const connection = keep('connections', {
            socketId: socket.id,
            query,
            accountId: account ? account.id : null,
            email: account ? account.email : null,
            guest: account ? Accounts.isGuest(account) : null,
            disconnectedAt: null,
            disconnectReason: null,
        });
        log(`socket ${socket.id} connected: account ${account ? account.id : 'unknown'},`
            + ` deviceId ${query.deviceId}, userId ${query.userId}, app ${query.appVersion}`);
        const who = { socketId: socket.id, connectionSeq: connection.seq, accountId: connection.accountId };

        socket.on('bledata', (...args) => {
            const { packet, ack } = split(args);
            const entry = keep('bledata', { ...who, packet });
            answer(ack, { success: true, id: entry.seq });
        });

        socket.on('sessionlog', (...args) => {
            const { packet, ack } = split(args);
            const reason = sessionLogRefusal(packet, account);
            const entry = keep('sessionlog', { ...who, accepted: reason === null, reason, packet });
            log(`sessionlog ${entry.seq} from account ${who.accountId}: ${reason === null ? 'stored'
                : 'refused, ' + reason}`);
            answer(ack, reason === null ? { success: true, id: entry.seq } : { success: false, error: reason });
        });

        socket.on('datastreamingavailability', (...args) => {
            const { packet, ack } = split(args);
            keep('datastreamingavailability', { ...who, packet });
            log(`datastreamingavailability from account ${who.accountId}: ${JSON.stringify(packet)}`);
            answer(ack, { success: true });
        });

        // Events the stand-in does not serve are kept too, and an ack they ask for is answered,
        // so that no acknowledgement waits forever on the client.
        socket.use((eventPacket, next) => {
            const [event, ...args] = eventPacket;
            if (!['bledata', 'sessionlog', 'datastreamingavailability'].includes(event)) {
                const { packet, ack } = split(args);
                keep('otherEvents', { ...who, event, packet });
                log(`event "${event}" from account ${who.accountId} is not served`);
                answer(ack, { success: false, error: `event ${event} is not served` });
            }
            next();
        });

        socket.on('disconnect', (reason) => {
            connection.disconnectedAt = new Date().toISOString();
            connection.disconnectReason = reason;
            log(`socket ${socket.id} disconnected: ${reason}`);
        });
    });
    return io;
}

// ---------------------------------------------------------------------------------------------
// Start

const hostNames = tls.readHostNames(HOSTS_FILE);
const credentials = tls.ensure(STATE_DIR, hostNames);
if (process.argv.includes('--prepare')) {
    console.log(`${credentials.made ? 'made' : 'kept'} certificate and trust store in ${STATE_DIR}`);
    process.exit(0);
}

const accounts = new Accounts(path.join(HERE, 'accounts.json'));
const firmware = new FirmwareServer(path.join(HERE, 'firmware', 'catalog.json'));
clearReceived();

const server = https.createServer({ key: credentials.key, cert: credentials.cert }, (req, res) => {
    handleRequest(req, res);
});
attachSocketIo(server);

server.on('error', (e) => {
    console.error(`back-end stand-in: cannot listen on ${HOST}:${PORT}: ${e.message}`);
    if (e.code === 'EADDRINUSE') {
        console.error('another server holds the port (an earlier stand-in whose state folder was removed?'
            + ` see: ss -ltnp 'sport = :${PORT}')`);
    } else if (e.code === 'EACCES') {
        console.error('ports below 1024 need root or the CAP_NET_BIND_SERVICE capability for node');
    }
    process.exit(1);
});
server.listen(PORT, HOST, () => {
    fs.writeFileSync(path.join(STATE_DIR, 'server.pid'), String(process.pid) + '\n');
    log(`back-end stand-in listening on https://${HOST}:${PORT} for ${hostNames.join(', ')}`);
    log(`trust store ${credentials.trustStore} (password ${credentials.trustStorePassword})`);
});

function stop(signal) {
    log(`stopping on ${signal}`);
    const pidFile = path.join(STATE_DIR, 'server.pid');
    try {
        if (fs.readFileSync(pidFile, 'utf8').trim() === String(process.pid)) {
            fs.unlinkSync(pidFile);
        }
    } catch (e) {
        // no pid file
    }
    server.close();
    process.exit(0);
}
process.on('SIGTERM', () => stop('SIGTERM'));
process.on('SIGINT', () => stop('SIGINT'));
