// Stand-in for /home/pi/node_modules/noble/test.js, which reads the Bluno gas sensor over BLE:
// reads gas.txt in the working directory, "<blunoId> <gasVal>" a line, and prints for each a
// first line and "<gasVal>,<blunoId>", a pair a second, over and over.
const fs = require('fs');
// ends when the gateway, which holds its standard input, is gone
process.stdin.on('end', () => process.exit()).resume();
let readings = [];
setInterval(() => {
	if (readings.length == 0 && fs.existsSync('gas.txt')) {
		readings = fs.readFileSync('gas.txt', 'utf8').split('\n')
			.map(line => line.trim().split(/\s+/)).filter(fields => fields.length == 2);
	}
	const reading = readings.shift();
	if (reading) {
		process.stdout.write('found ' + reading[0] + '\n' + reading[1] + ',' + reading[0] + '\n');
	}
}, 1000);
