-- The SDS database, as the stand-in of com.nortaro.sdsdb (stubs/) uses it; run in database sds.
-- The user groups that DBLogin knows: a user logs in as a server role that belongs to one of them.
CREATE ROLE "Service Engineer";
CREATE ROLE "Administrator";
CREATE ROLE "Scientist";
CREATE ROLE "Operator";

-- The documents saved from the program, whole in their file format, keyed by barcode and run time.
CREATE TABLE sds_document (
	barcode text NOT NULL,
	runtime timestamp,
	comment text,
	owner text NOT NULL DEFAULT current_user,
	saved timestamp NOT NULL DEFAULT now(),
	session_id text NOT NULL DEFAULT '',
	document bytea NOT NULL,
	UNIQUE NULLS NOT DISTINCT (barcode, runtime)
);
GRANT SELECT, INSERT, UPDATE ON sds_document TO "Service Engineer", "Administrator", "Scientist", "Operator";

-- The analysis results sessions saved for the documents (see ResultsUtil), keyed by the document's
-- barcode and run time and the session name; study is the study it was saved into, if any.
CREATE TABLE IF NOT EXISTS sds_session (
	barcode text NOT NULL,
	runtime timestamp NOT NULL,
	name text NOT NULL,
	description text,
	study text,
	owner text NOT NULL DEFAULT current_user,
	saved timestamp NOT NULL DEFAULT now(),
	PRIMARY KEY (barcode, runtime, name)
);
-- The results of a session, one row per well and detector (marker for allelic discrimination).
CREATE TABLE IF NOT EXISTS sds_result (
	barcode text NOT NULL,
	runtime timestamp NOT NULL,
	session text NOT NULL,
	well_row int NOT NULL,
	well_col int NOT NULL,
	detector text NOT NULL,
	sample text,
	task text,
	ct real,
	quantity real,
	call int,
	confidence real,
	rn_x real,
	rn_y real,
	passive_ref real,
	detector_data text[],
	FOREIGN KEY (barcode, runtime, session) REFERENCES sds_session ON DELETE CASCADE
);
-- The sessions added to each study (by the study's name).
CREATE TABLE IF NOT EXISTS sds_study_session (
	study text NOT NULL,
	barcode text NOT NULL,
	runtime timestamp NOT NULL,
	session text NOT NULL,
	PRIMARY KEY (study, barcode, runtime, session),
	FOREIGN KEY (barcode, runtime, session) REFERENCES sds_session ON DELETE CASCADE
);
GRANT SELECT, INSERT, UPDATE ON sds_session, sds_study_session TO "Service Engineer", "Administrator", "Scientist", "Operator";
GRANT SELECT, INSERT, DELETE ON sds_result TO "Service Engineer", "Administrator", "Scientist", "Operator";
