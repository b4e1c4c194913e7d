'use strict';
// Back-end stand-in: its accounts. Loaded from accounts.json; changes (consents, registrations)
// are kept in memory only, and reset() goes back to the file.

const crypto = require('crypto');
const fs = require('fs');

const GUEST = 'ROLE_GUEST';
const USER = 'ROLE_USER';
const CONSENT_KEYS = ['SENSITIVE_DATA_CONSENT'];

/** The token of an "Authorization" value: "Bearer <token>" (any case), or a bare token. */
function tokenOf(authorization) {
    if (typeof authorization !== 'string') {
        return null;
    }
    const value = authorization.trim();
    const match = /^Bearer\s+(\S+)$/i.exec(value);
    if (match) {
        return match[1];
    }
    return /^\S+$/.test(value) ? value : null;
}

class Accounts {
    constructor(file) {
        this.file = file;
        this.reset();
    }

    reset() {
        const data = JSON.parse(fs.readFileSync(this.file, 'utf8'));
        this.records = data.accounts.map((record) => JSON.parse(JSON.stringify(record)));
        for (const record of this.records) {
            const account = record.account;
            if (!record.token || account == null || account.id == null) {
                throw new Error('accounts.json: each account needs a token and an account.id');
            }
            account.mandatoryConsentsMap = account.mandatoryConsentsMap || {};
            for (const key of CONSENT_KEYS) {
                if (!(key in account.mandatoryConsentsMap)) {
                    account.mandatoryConsentsMap[key] = null;
                }
            }
        }
    }

    byToken(token) {
        return token ? this.records.find((r) => r.token === token) || null : null;
    }

    byAuthorization(authorization) {
        return this.byToken(tokenOf(authorization));
    }

    /** The record whose email matches (any case) and whose password is the one given. */
    byCredentials(email, password) {
        if (typeof email !== 'string' || typeof password !== 'string') {
            return null;
        }
        const record = this.records.find((r) => String(r.account.email).toLowerCase() === email.trim().toLowerCase());
        return record && record.password === password ? record : null;
    }

    /** Makes a user account with no teams; returns its record, or null if the email is taken. */
    register(firstName, lastName, email, password) {
        if (this.records.some((r) => String(r.account.email).toLowerCase() === email.trim().toLowerCase())) {
            return null;
        }
        const id = this.records.reduce((max, r) => Math.max(max, Number(r.account.id)), 0) + 1;
        const record = {
            token: crypto.randomBytes(16).toString('hex'),
            password,
            account: {
                id,
                login: email.trim(),
                firstName,
                lastName,
                email: email.trim(),
                authorities: [USER],
                teamData: [],
                subscriptionPlans: [],
                mandatoryConsentsMap: Object.fromEntries(CONSENT_KEYS.map((k) => [k, null])),
            },
        };
        this.records.push(record);
        return record;
    }

    static isGuest(account) {
        return Array.isArray(account.authorities) && account.authorities.includes(GUEST);
    }

    static teamIds(account) {
        return (account.teamData || []).map((team) => Number(team.teamId));
    }
}

module.exports = { Accounts, tokenOf, CONSENT_KEYS };
