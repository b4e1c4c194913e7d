'use strict';
// Back-end stand-in: its TLS material. Makes, with openssl and keytool, a local certificate
// authority, a server certificate for every host name of the hosts file, and a Java trust store
// (PKCS12) holding the authority, so that a JVM started with -Djavax.net.ssl.trustStore trusts the
// stand-in. Everything is written into the state folder (never into the repository) and made
// again only when missing, expiring within a day, or made for other host names.

const fs = require('fs');
const os = require('os');
const path = require('path');
const { execFileSync } = require('child_process');

const TRUST_STORE_PASSWORD = 'changeit';
const TRUST_STORE_FILE = 'truststore.p12';
const DAYS = 825;

/** Reads the host names from a hosts file ("address name name ...", # comments). */
function readHostNames(hostsFile) {
    const names = [];
    for (const rawLine of fs.readFileSync(hostsFile, 'utf8').split(/\r?\n/)) {
        const line = rawLine.replace(/#.*/, '').trim();
        if (!line) {
            continue;
        }
        const [, ...hostNames] = line.split(/\s+/);
        for (const name of hostNames) {
            if (!names.includes(name)) {
                names.push(name);
            }
        }
    }
    return names;
}

function keytoolCommand() {
    if (process.env.JAVA_HOME) {
        const candidate = path.join(process.env.JAVA_HOME, 'bin', 'keytool');
        if (fs.existsSync(candidate)) {
            return candidate;
        }
    }
    return 'keytool';
}

function run(command, args) {
    execFileSync(command, args, { stdio: ['ignore', 'ignore', 'pipe'] });
}

function paths(stateDir) {
    return {
        caKey: path.join(stateDir, 'ca.key'),
        caCert: path.join(stateDir, 'ca.pem'),
        key: path.join(stateDir, 'server.key'),
        cert: path.join(stateDir, 'server.pem'),
        trustStore: path.join(stateDir, TRUST_STORE_FILE),
        names: path.join(stateDir, 'cert-names.txt'),
    };
}

function isCurrent(files, names) {
    for (const file of [files.caCert, files.key, files.cert, files.trustStore, files.names]) {
        if (!fs.existsSync(file)) {
            return false;
        }
    }
    if (fs.readFileSync(files.names, 'utf8').trim() !== names.join(' ')) {
        return false;
    }
    try {
        run('openssl', ['x509', '-checkend', '86400', '-noout', '-in', files.cert]);
        return true;
    } catch (e) {
        return false;
    }
}

/**
 * Makes sure the state folder holds a certificate for the given names and the trust store.
 * Returns { key, cert, ca, trustStore, trustStorePassword, names, made }.
 */
function ensure(stateDir, names) {
    fs.mkdirSync(stateDir, { recursive: true });
    const files = paths(stateDir);
    let made = false;
    if (!isCurrent(files, names)) {
        make(stateDir, files, names);
        made = true;
    }
    return {
        key: fs.readFileSync(files.key),
        cert: fs.readFileSync(files.cert),
        ca: fs.readFileSync(files.caCert),
        caFile: files.caCert,
        trustStore: files.trustStore,
        trustStorePassword: TRUST_STORE_PASSWORD,
        names,
        made,
    };
}

function make(stateDir, files, names) {
    // Built in a scratch folder and moved into place at the end, so that a half-made set is never
    // left behind.
    const work = fs.mkdtempSync(path.join(os.tmpdir(), 'backend-stub-tls-'));
    try {
        const w = (name) => path.join(work, name);
        run('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-sha256', '-days', String(DAYS),
            '-keyout', w('ca.key'), '-out', w('ca.pem'),
            '-subj', '/CN=Back-end stand-in local CA',
            '-addext', 'basicConstraints=critical,CA:TRUE',
            '-addext', 'keyUsage=critical,keyCertSign,cRLSign']);
        run('openssl', ['req', '-new', '-newkey', 'rsa:2048', '-nodes', '-sha256',
            '-keyout', w('server.key'), '-out', w('server.csr'),
            '-subj', '/CN=' + names.find((n) => n !== 'localhost')]);
        const altNames = names.map((n) => 'DNS:' + n).concat(['IP:127.0.0.1']).join(',');
        fs.writeFileSync(w('ext.cnf'), [
            'basicConstraints=CA:FALSE',
            'keyUsage=critical,digitalSignature,keyEncipherment',
            'extendedKeyUsage=serverAuth',
            'subjectAltName=' + altNames,
            '',
        ].join('\n'));
        run('openssl', ['x509', '-req', '-sha256', '-days', String(DAYS),
            '-in', w('server.csr'), '-CA', w('ca.pem'), '-CAkey', w('ca.key'),
            '-set_serial', '0x' + require('crypto').randomBytes(8).toString('hex'),
            '-extfile', w('ext.cnf'), '-out', w('server.pem')]);
        run(keytoolCommand(), ['-importcert', '-noprompt', '-alias', 'backend-stub-ca',
            '-file', w('ca.pem'), '-keystore', w(TRUST_STORE_FILE),
            '-storetype', 'PKCS12', '-storepass', TRUST_STORE_PASSWORD]);
        fs.writeFileSync(w('cert-names.txt'), names.join(' ') + '\n');

        for (const [from, to] of [['ca.key', files.caKey], ['ca.pem', files.caCert],
            ['server.key', files.key], ['server.pem', files.cert],
            [TRUST_STORE_FILE, files.trustStore], ['cert-names.txt', files.names]]) {
            fs.copyFileSync(w(from), to);
        }
    } finally {
        fs.rmSync(work, { recursive: true, force: true });
    }
}

module.exports = { ensure, readHostNames, TRUST_STORE_PASSWORD };
