exports.decode = s => s;
