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
