// The NAS login's password rule, as the app's QCL_PasswordEncode.ezEncode writes it: Base64 of the
// UTF-8 bytes, URL-encoded in the query (the query parser has already undone the URL encoding).
exports.decode = s => Buffer.from(s, 'base64').toString('utf8');
