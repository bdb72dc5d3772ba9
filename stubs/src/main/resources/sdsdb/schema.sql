-- The SDS database, as the stand-in of com.nortaro.sdsdb (stubs/) uses it; run in database sds,
-- after seed.sql has made the group roles. It can run again: it adds only the tables missing.

-- The documents saved from the program, whole in their file format, keyed by barcode and run time.
CREATE TABLE IF NOT EXISTS sds_document (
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

-- The templates saved from the program, whole in their file format, keyed by name.
CREATE TABLE IF NOT EXISTS sds_template (
	name text PRIMARY KEY,
	template bytea NOT NULL
);
GRANT SELECT, INSERT, UPDATE ON sds_template TO "Service Engineer", "Administrator", "Scientist", "Operator";

-- The studies that analysis results are added to, each of one analysis type (1 AD, 5 RQ).
CREATE TABLE IF NOT EXISTS sds_study (
	name text PRIMARY KEY,
	creator text,
	description text,
	analysis_type int NOT NULL
);
GRANT SELECT, INSERT ON sds_study TO "Service Engineer", "Administrator", "Scientist", "Operator";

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
