'use strict';
// Back-end stand-in: the firmware server. Serves, per device family of firmware/catalog.json, the
// firmware list that com.dalbelix.firmwareupdate.FwUpdateCheck parses, and builds each entry's UPG
// file in the layout com.dalbelix.firmwareupdate.SaveFwFiles splits:
//
//   0..3      "UPG1"
//   4..7      header length, little-endian int32 (1024)
//   8..71     Device, ASCII, NUL padded
//   72..87    FwVersion, ASCII, NUL padded
//   88..103   BleVersion, ASCII, NUL padded
//   208..211  BIN image offset, LE int32      212..215  BIN image size, LE int32
//   216..219  CRC-32 of the BIN image, LE
//   336..339  OTA image offset, LE int32      340..343  OTA image size, LE int32
//   344..347  CRC-32 of the OTA image, LE
//   530..629  options text: "\r\nUPDATE PROFILE FIRST,YES\r\n" (or ",NO")
//   1024..    BIN image, then the OTA image at the next multiple of 16
//
// The images are made for the stand-in: a text line naming device, image and version, then
// bytes from a generator seeded by that line, up to the size the catalog gives.

const fs = require('fs');

const HEADER_LENGTH = 1024;
const BIN_OFFSET_AT = 208;
const OTA_OFFSET_AT = 336;
const OPTIONS_AT = 530;
const OPTIONS_END = 630;

const CRC_TABLE = (() => {
    const table = new Uint32Array(256);
    for (let n = 0; n < 256; n++) {
        let c = n;
        for (let k = 0; k < 8; k++) {
            c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        }
        table[n] = c >>> 0;
    }
    return table;
})();

function crc32(buffer) {
    let crc = 0xffffffff;
    for (const byte of buffer) {
        crc = CRC_TABLE[(crc ^ byte) & 0xff] ^ (crc >>> 8);
    }
    return (crc ^ 0xffffffff) >>> 0;
}

/** An image of `size` bytes: its description line, then xorshift32 bytes seeded by that line. */
function makeImage(description, size) {
    const image = Buffer.alloc(size);
    const head = Buffer.from(description + '\n', 'ascii');
    head.copy(image, 0, 0, Math.min(head.length, size));
    let state = crc32(head) || 1;
    for (let i = head.length; i < size; i++) {
        state ^= state << 13;
        state >>>= 0;
        state ^= state >>> 17;
        state ^= state << 5;
        state >>>= 0;
        image[i] = state & 0xff;
    }
    return image;
}

function putText(buffer, at, length, text) {
    Buffer.from(String(text), 'ascii').copy(buffer, at, 0, length);
}

/** Builds the UPG file of one catalog entry. */
function buildUpg(entry) {
    const image = entry.image || {};
    const bin = makeImage(`${entry.Device} application firmware ${entry.FwVersion}`, image.binSize);
    const ota = makeImage(`${entry.Device} Bluetooth profile ${entry.BleVersion}`, image.otaSize);
    const binOffset = HEADER_LENGTH;
    const otaOffset = Math.ceil((binOffset + bin.length) / 16) * 16;

    const upg = Buffer.alloc(otaOffset + ota.length);
    upg.write('UPG1', 0, 'ascii');
    upg.writeInt32LE(HEADER_LENGTH, 4);
    putText(upg, 8, 64, entry.Device);
    putText(upg, 72, 16, entry.FwVersion);
    putText(upg, 88, 16, entry.BleVersion);
    upg.writeInt32LE(binOffset, BIN_OFFSET_AT);
    upg.writeInt32LE(bin.length, BIN_OFFSET_AT + 4);
    upg.writeUInt32LE(crc32(bin), BIN_OFFSET_AT + 8);
    upg.writeInt32LE(otaOffset, OTA_OFFSET_AT);
    upg.writeInt32LE(ota.length, OTA_OFFSET_AT + 4);
    upg.writeUInt32LE(crc32(ota), OTA_OFFSET_AT + 8);
    putText(upg, OPTIONS_AT, OPTIONS_END - OPTIONS_AT,
        `\r\nUPDATE PROFILE FIRST,${image.updateProfileFirst ? 'YES' : 'NO'}\r\n`);
    bin.copy(upg, binOffset);
    ota.copy(upg, otaOffset);
    return upg;
}

function checkEntry(family, entry) {
    const image = entry.image || {};
    for (const key of ['Device', 'FwVersion', 'BleVersion', 'MinFwVersion', 'FwFileName']) {
        if (typeof entry[key] !== 'string' || !entry[key]) {
            throw new Error(`firmware catalog, family ${family}: an entry lacks ${key}`);
        }
    }
    for (const key of ['binSize', 'otaSize']) {
        if (!Number.isInteger(image[key]) || image[key] <= 0) {
            throw new Error(`firmware catalog, ${entry.FwFileName}: image.${key} must be a positive integer`);
        }
    }
    if (!/^[A-Za-z0-9_.-]+$/.test(entry.FwFileName)) {
        throw new Error(`firmware catalog: bad file name ${entry.FwFileName}`);
    }
}

class FirmwareServer {
    constructor(catalogFile) {
        const catalog = JSON.parse(fs.readFileSync(catalogFile, 'utf8'));
        this.families = catalog.families;
        this.upgCache = new Map();
        for (const [family, content] of Object.entries(this.families)) {
            for (const entry of content.Firmware) {
                checkEntry(family, entry);
            }
        }
    }

    /** The list as the app reads it: the catalog's entries without their "image" part. */
    listJson(family) {
        const content = this.families[family];
        return {
            Firmware: content.Firmware.map(({ image, ...entry }) => entry),
            ReleaseNotes: content.ReleaseNotes || [],
        };
    }

    /**
     * Resolves a path below /firmware/: "<family>/<list file>" gives { type: 'list', body },
     * "<family>/<UPG file name>" gives { type: 'upg', body, entry }; anything else null.
     */
    resolve(family, fileName) {
        if (!Object.prototype.hasOwnProperty.call(this.families, family)) {
            return null;
        }
        const content = this.families[family];
        if (fileName === content.listFile) {
            return { type: 'list', body: Buffer.from(JSON.stringify(this.listJson(family), null, 2) + '\n') };
        }
        const entry = content.Firmware.find((e) => e.FwFileName === fileName);
        if (!entry) {
            return null;
        }
        const cacheKey = family + '/' + fileName;
        if (!this.upgCache.has(cacheKey)) {
            this.upgCache.set(cacheKey, buildUpg(entry));
        }
        return { type: 'upg', body: this.upgCache.get(cacheKey), entry };
    }

    /** Base path and list file per family, for the log and GET /__stub/info. */
    addresses() {
        const result = {};
        for (const [family, content] of Object.entries(this.families)) {
            result[family] = {
                basePath: `/firmware/${family}`,
                listFile: content.listFile,
                upgFiles: content.Firmware.map((e) => e.FwFileName),
            };
        }
        return result;
    }
}

module.exports = { FirmwareServer, buildUpg, crc32 };
