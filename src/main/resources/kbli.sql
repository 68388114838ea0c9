CREATE TABLE kbli (
	iddata text PRIMARY KEY,
	kode text,
	judul text,
	ket text,
	thn text,
	ktgr text,
	acuan text,
	xcreated timestamp
);

CREATE TABLE hit (
	hit bigint,
	waktu timestamp
);

INSERT INTO hit (hit, waktu) VALUES (0, CURRENT_TIMESTAMP);
