/*
 * The app's Parse backend, run here: parse-server on PostgreSQL at http://localhost:1337/parse/.
 *
 * Push delivery to phones (GCM) is a service that commands other machines and is not rebuilt:
 * pushAdapter below is a plain stand-in that only logs each push it would deliver. parse-server
 * still records every push, with its query and payload, in _PushStatus.
 */
const express = require('express');
const { ParseServer } = require('parse-server');

// The app id and client key are the ones in ConstVarDeclarations.
const APP_ID = 'YOUR_PARSE_APPLICATION_ID';
const CLIENT_KEY = 'YOUR_PARSE_CLIENT_KEY';
const MASTER_KEY = process.env.PARSE_MASTER_KEY || 'local-master-key';
const PORT = 1337;

const pushAdapter = {
  getValidPushTypes() {
    return ['android', 'ios'];
  },
  send(body, installations) {
    for (const installation of installations) {
      console.log(`push to ${installation.deviceType} ${installation.deviceToken}: ${JSON.stringify(body.data)}`);
    }
    return Promise.resolve(installations.map((installation) => ({
      transmitted: true,
      device: { deviceToken: installation.deviceToken, deviceType: installation.deviceType },
    })));
  },
};

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
    appId: APP_ID,
    clientKey: CLIENT_KEY,
    masterKey: MASTER_KEY,
    serverURL: `http://localhost:${PORT}/parse`,
    allowClientClassCreation: true,
    fileUpload: { enableForPublic: true },
    filesAdapter: '@parse/fs-files-adapter',
    push: { adapter: pushAdapter },
  });
  await server.start();

  const app = express();
  // The hosted Parse let the app send pushes with its client key; parse-server asks for the
  // master key, so it is set here on the app's own POST /push.
  app.post('/parse/push', (req, res, next) => {
    req.headers['x-parse-master-key'] = MASTER_KEY;
    next();
  });
  app.use('/parse', server.app);
  app.listen(PORT, 'localhost', () => console.log(`parse-server on http://localhost:${PORT}/parse`));
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
